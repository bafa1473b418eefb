/*
 * Handles the OAuth callback redirect. It takes the oauth_verifier from the intent's data URI and,
 * on a background thread, trades the request token held in Twitter.CONSUMER for an access token
 * and fetches the user's name. It saves the token, the secret and the name to the shared
 * preferences, then finishes. The request token exists only in memory, so this must follow
 * startLogin in the same process.
 */
package com.lanvenix.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

public class TwitterCallbackActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// Throws a NullPointerException if the activity is started without a data URI.
		final String verifier = getIntent().getData().getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);
		// If there is no verifier, the activity closes at once and stored credentials are left
		// untouched.
		if (verifier != null) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					authorizeAndPeristTwitterAccess(verifier);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					finish();
				}
			}.execute();
		} else {
			finish();
		}
	}
	
	/**
	 * Authorize the app to access Twitter.
	 * Save the access tokens in the preferences if the
	 * authorization is successful.
	 * @param verifier
	 */
	private void authorizeAndPeristTwitterAccess(final String verifier) {
		String twitterName = null;
		try {
			// On success, CONSUMER now holds the access token and secret that are saved below.
			Twitter.PROVIDER.retrieveAccessToken(Twitter.CONSUMER,
					verifier);
			twitterName = Twitter.retrieveTwitterName(this);
		} catch (Exception e) {
			e.printStackTrace();
			twitterName = null;
			// Clears the in-memory token. The preferences are not touched, so isConfigured keeps
			// its previous answer.
			Twitter.CONSUMER.setTokenWithSecret("", "");
		}

		// Saves only when the name lookup succeeded, which also covers a non-200 response
		// returning null.
		if (twitterName != null) {
			SharedPreferences settings = getSharedPreferences(Twitter.PREFERENCES_KEY,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			// The access tokens here will be saved in the preferences
			edit.putString(Twitter.ACCESS_TOKEN_KEY, Twitter.CONSUMER.getToken());
			edit.putString(Twitter.TOKEN_SECRET_KEY, Twitter.CONSUMER.getTokenSecret());
			edit.putString(Twitter.TWITTER_NAME_KEY, twitterName);

			// commit writes synchronously on this background thread, before finish runs in
			// onPostExecute.
			edit.commit();
		}
	}

}
