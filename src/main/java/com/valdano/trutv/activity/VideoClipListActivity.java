/*
 * Shows a list of video clips for a section read from the launching intent, loading them in the
 * background the first time the screen resumes with an empty adapter. onCreate sets up the list,
 * its empty view and the click handler. onResume either starts a ClipLoader for the clip URL or
 * shows a "stay tuned" message when no URL was given, and onPause cancels the loader started
 * there. When a load finishes, ads are mixed into the clips before they fill the adapter, and
 * tapping a content row opens the player with that clip and the section.
 */
package com.valdano.trutv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdano.ad.AdManager;
import com.valdano.ad.url.AdTagKey;
import com.valdano.ad.ui.AdListNewsItemClickListener;
import com.valdano.android.model.IListNewsItem;
import com.valdano.trutv.BaseActivity;
import com.valdano.trutv.ClipArrayAdapter;
import com.valdano.trutv.R;
import com.valdano.trutv.VideoPlayerActivity;
import com.valdano.trutv.model.TTVVideoClip;
import com.valdano.trutv.model.task.TTVVideoClipLoaderTask;
import com.valdano.trutv.ui.EmptyViewUtil;
import com.lanvenix.http.HttpErrorDialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Activity that displays a list of Video Clips
 */
public class VideoClipListActivity extends BaseActivity {

	private ClipArrayAdapter adapter;
	private AdManager adManager;

	private String clipURL;
	private ListView listView;
	private ClipLoader loader;
	/**
	 * The section is required. It is passed to the adapter, used in the ad tag key and forwarded
	 * to the player.
	 */
	private String tallavexSection;
    private String tallavexRelatedClip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        adManager = new AdManager();

		setContentView(R.layout.list);

		// get the list view
		listView = (ListView) findViewById(android.R.id.list);

		// make sure the tallavex section is passed in, can't do anything without it
		tallavexSection = getIntent().getStringExtra("tallavex_section_key");

		// Without the section extra the activity fails at creation instead of showing a list.
		if (tallavexSection == null) {
			throw new IllegalStateException(
					"Tallavex Section wasn't passed in the intent");
		}

		// The clip URL may be absent; onResume then shows the no-results message instead of
		// loading.
		clipURL = getIntent().getStringExtra("clip_url");
		// set the empty view for this list
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setOnItemClickListener(new VideoClipListItemListener(this));

        tallavexRelatedClip = getIntent().getStringExtra("related_clip_key");

		// get the adapter
		adapter = new ClipArrayAdapter(this, tallavexRelatedClip, tallavexSection);

		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// has the adapter been populated yet?
		if (adapter.isEmpty()) {
			if (clipURL != null) {
				EmptyViewUtil.showLoadingSpinner(listView.getEmptyView());
				loader = new ClipLoader();
				loader.execute();
            } else {
				EmptyViewUtil.showNoResultsMessage(listView.getEmptyView(),
						R.string.stay_tuned_for_clips);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only the loader started in onResume is held in this field, so it is the one cancelled
		// here.
		if (loader != null) {
			loader.cancel(true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Dialog id 0 builds the no-data dialog and id 1 the no-network dialog, both with the
		// retry listener. Any other id falls through to the base class.
		switch (id) {
		case 0:
			dialog = HttpErrorDialogFactory.createNoDataDialog(this,
					new ClipsHttpErrorAlertDialogListener());
			break;
		case 1:
			dialog = HttpErrorDialogFactory.createNoNetworkDialog(this,
					new ClipsHttpErrorAlertDialogListener());
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Loads the clips for this list
	 */
	class ClipLoader extends TTVVideoClipLoaderTask {

        public ClipLoader() {
            super(VideoClipListActivity.this, clipURL);
        }

		@Override
		protected void onPostExecute(List<TTVVideoClip> result) {
			super.onPostExecute(result);

			// A null result is treated as a failed load rather than an empty one.
			if (result == null) {
				EmptyViewUtil.showNoContentAvailable(listView.getEmptyView());
			} else {
				// This check keeps a list that is already filled from being replaced by a later
				// load.
				if (adapter.isEmpty()) {
                    if (!result.isEmpty()) {
                        // The clips are copied into a list of the wider item type so the ad
                        // manager can insert ad items among them.
                        List<IListNewsItem> listNewsItems = new ArrayList<IListNewsItem>(result);
                        adManager.insertAdsIntoNewsFeed(new AdTagKey(null, tallavexSection), listNewsItems);
                        adapter.replaceList(listNewsItems);
                    }
                    // This runs even when clips were added; the message only shows while the list
                    // is empty.
                    EmptyViewUtil.showNoResultsMessage(listView.getEmptyView(), R.string.stay_tuned_for_clips);
                }

			}
		}
	}

	/**
	 * Dialog Listener for HTTP error dialog, handles Retry
	 */
	final class ClipsHttpErrorAlertDialogListener extends
			HttpErrorDialogFactory.HttpErrorDialogListener {
		@Override
		public void onRetryClicked() {
			// Retry resets the empty view to the spinner before loading again.
			EmptyViewUtil.showLoadingSpinner(listView.getEmptyView());

			// re-start loading
            new ClipLoader().execute();
		}
	}

	/**
	 * Listener for the video list
	 */
	private class VideoClipListItemListener extends AdListNewsItemClickListener {

		public VideoClipListItemListener(Activity activity) {
			super(activity);
		}

		/**
		 * The row item is cast to TTVVideoClip, so this must only be reached for clip rows, never
		 * for ad rows.
		 */
		@Override
		public void onContentItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Intent intent = new Intent(getBaseContext(),
					VideoPlayerActivity.class);
			// get the clip from the adapter
			TTVVideoClip clip = (TTVVideoClip) parent.getItemAtPosition(position);

			// pass the clip to the intent
			intent.putExtra("clip", clip);
			// pass tallavex section to the intent
			intent.putExtra("tallavex_section_key", tallavexSection);
			// start the video player activity
			startActivity(intent);
		}
	}
}
