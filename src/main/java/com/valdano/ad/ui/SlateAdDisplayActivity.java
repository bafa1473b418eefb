/*
 * Shows a slate ad with a countdown and then closes, reporting the outcome through the activity
 * result. onCreate reads the rollup and section extras, starts the slate image fetch and runs a
 * background task that counts the delay down. When the countdown ends the activity finishes with
 * RESULT_OK. The back key or the quit button cancels the task, which finishes with
 * RESULT_CANCELED.
 */
package com.valdano.ad.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdano.ad.Ad;
import com.valdano.ad.AdManager;
import com.valdano.ad.R;
import com.valdano.ad.SlateAdFrequencyCapper;
import com.valdano.ad.url.AdTagKey;
import com.valdano.ad.url.IAdTagKey;

public class SlateAdDisplayActivity extends Activity {

	private static final String LOG_TAG = "SlateAdDisplayActivity";

	private ImageView slateAdImageView;

	private SlateAdDisplayTask slateAdDisplayTask;

	private AdManager adManager;

	private Ad.AdFetchListener adFetchFailureListener = new Ad.AdFetchListener() {

		@Override
		public void onFetchCompletion(boolean successfulAdFetch) {
			if (!successfulAdFetch) {
				Log.d(LOG_TAG,
						"Closing Slate Ad Display because ad fetch failed.");
				finishIndicatingAdUserTriedToWatchAd();
			}
		}
	};

	public SlateAdDisplayActivity() {
		// 5000 ms counted down in 1000 ms steps; an AsyncTask can execute only once, so each
		// activity instance runs one countdown.
		slateAdDisplayTask = new SlateAdDisplayTask(5000, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adManager = new AdManager();

		setContentView(R.layout.ad_slate_view);
		setupSlateAdView();

		Intent intent = getIntent();
		String adRollup = intent.getStringExtra("adRollup");
		String adSection = intent.getStringExtra("adSection");

		slateAdImageView = (ImageView) findViewById(R.id.ad_slate_image_view);

		IAdTagKey adTagKey = new AdTagKey(adRollup, adSection);

		// The failure listener is passed only in hide-ad mode, where a failed fetch closes the
		// screen as if the ad had been watched.
		if (AdManager.isHideAdInsteadOfUsingHouseOrDefaultAds()) {
			adManager.fetchSlateAdImage(adTagKey, slateAdImageView,
					"Large-slate", this, adFetchFailureListener);
		} else {
			adManager.fetchSlateAdImage(adTagKey, slateAdImageView,
					"Large-slate", this);
		}

		slateAdDisplayTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelAdShowing();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancelAdShowing() {
		slateAdDisplayTask.cancel(true);
		// The frequency capper is reset only on this skip path, not when the countdown completes.
		SlateAdFrequencyCapper.reset();
	}

	private void setupSlateAdView() {
		View quitSlateAdButton = findViewById(R.id.quitSlateAdButton);
		quitSlateAdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAdShowing();
			}
		});
	}

	private void finishIndicatingAdUserTriedToWatchAd() {
		setResult(RESULT_OK);
		finish();
	}

	private void finishIndicatingUserSkippedAd() {
		setResult(RESULT_CANCELED);
		finish();
	}

	class SlateAdDisplayTask extends AsyncTask<Void, Long, Void> {

		private long delay;

		private long interval;

		private TextView countdownTextView;

		public SlateAdDisplayTask(int delay, int interval) {
			super();
			this.delay = delay;
			this.interval = interval;
		}

		@Override
		protected void onPreExecute() {
			countdownTextView = (TextView) findViewById(R.id.countdown);
			// Publishing the full delay first shows "5 seconds" before the first sleep.
			publishProgress(delay);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With 5000/1000 this publishes 4000, 3000, 2000, 1000 and 0. cancel(true) interrupts
			// the sleep, but one more decrement and publish still happen before the loop
			// re-checks.
			while (delay > 0 && !isCancelled()) {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					// Ignore.
				}
				delay -= interval;
				publishProgress(delay);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			// Tests the field, not values[0], so once delay hits 0 the image is blacked out;
			// 4000/1000 displays "4".
			if (delay > 0) {
				countdownTextView.setText("Video will show in " + (values[0]/1000) + " seconds.");
			} else {
				slateAdImageView.setImageDrawable(getResources().getDrawable(
						android.R.color.black));
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			finishIndicatingAdUserTriedToWatchAd();
		}

		@Override
		protected void onCancelled() {
			finishIndicatingUserSkippedAd();
		}

	}
}
