/*
 * Shows the authorization page from startLogin in a WebView. When the activity resumes after the
 * user has gone through login, it checks whether an access token was stored. If not, it sends a
 * cancel message through the optional Messenger and closes; otherwise it posts the tweet with
 * PostTweetTask and closes when the task ends. When started without a tweet, it closes on its
 * first pause.
 */
package com.lanvenix.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebView;

/**
 * When app begins authorization,
 * launch this Activity to render the url
 * in a WebView.
 */
public class TwitterOAuthActivity extends Activity {

	/**
	 * Lets onResume skip the resume that follows onCreate, so the check runs only when the user
	 * comes back.
	 */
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
		// With no tweet to post, any pause, such as leaving the page for the callback, ends the
		// activity.
		if (tweet == null) {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!firstResume) {
			// If login failed or was abandoned, the activity closes, and the callback hears that
			// the tweet was canceled.
			if (!Twitter.isConfigured(this)) {
				Messenger messenger = getIntent().getParcelableExtra(Twitter.TWEET_HANDLER);
				if (messenger != null) {
					Message message = new Message();
					message.getData().putBoolean(TwitterTaskHandler.EXTRAS_MESSENGER_CANCEL, true);
					try {
						messenger.send(message);
					} catch (RemoteException e) {
						Log.e(Twitter.TAG, e.getMessage(), e);
					}
				}
				finish();
				return;
			}	
			// displayStatus defaults to true if the extra is missing, and the Messenger may be
			// null.
			new PostTweetTask(this, tweet, getIntent().getBooleanExtra(Twitter.TWEET_SHOW_STATUS_KEY, true), (Messenger) getIntent().getParcelableExtra(Twitter.TWEET_HANDLER)) {
				@Override
				protected void onPostExecute(Boolean success) {
					super.onPostExecute(success);
					// The activity closes only after the post has finished.
					finish();
				}
			}.execute();
		}		
		// Cleared after every resume, so every later resume repeats the check.
		firstResume = false;
	}
}
