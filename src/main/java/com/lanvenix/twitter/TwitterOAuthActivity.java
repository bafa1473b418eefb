package com.lanvenix.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Messenger;
import android.webkit.WebView;

/**
 * When app begins authorization,
 * launch this Activity to render the url
 * in a WebView.
 */
public class TwitterOAuthActivity extends Activity {

	private boolean firstResume = true;
	private TweetProvider tweet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tweet = getIntent().getParcelableExtra(Twitter.TWEET_KEY);
		
		String url = getIntent().getStringExtra(Twitter.TWITTER_AUTH_URL);
		WebView w = new WebView(this);
        w.loadUrl(url);
        setContentView(w);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// With no pending tweet, leaving the page means login only. The activity closes, and
		// nothing is posted on return.
		if (tweet == null) {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume comes straight after onCreate. Later resumes mean the user has come
		// back from the browser or callback flow, so login should be complete.
		if (!firstResume) {
			// If login failed or was abandoned, the activity just closes. The tweet is dropped,
			// and the callback gets no message.
			if (!Twitter.isConfigured(this)) {
				finish();
				return;
			}	
			// displayStatus defaults to true when the extra is absent. The Messenger is null when
			// no handler was given.
			new PostTweetTask(this, tweet, getIntent().getBooleanExtra(Twitter.TWEET_SHOW_STATUS_KEY, true), (Messenger) getIntent().getParcelableExtra(Twitter.TWEET_HANDLER)) {
				@Override
				protected void onPostExecute(Boolean success) {
					super.onPostExecute(success);
					finish();
				}
			}.execute();
		}		
		firstResume = false;
	}
}
