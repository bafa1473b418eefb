/*
 * All state lives in one private preferences file. save and restore move a session's token and
 * expiry in and out of it, the username sits beside them, and clear wipes all three.
 * postToFacebook restores the kept session onto the activity's Facebook object, then either runs
 * the post task at once or signs in first.
 */
package com.lanvenix.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;
import com.facebook.android.R;

/**
 * Keeps the Facebook session and user name in the preferences, and posts to the user's feed,
 * signing in first when no valid session is kept.
 */
public class FacebookUtil {
	/**
	 * Name of the preferences file; the other constants are keys inside it.
	 */
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String USERNAME = "username";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes synchronously, and its success flag is passed on to the caller.
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String token = savedSession.getString(TOKEN, null);
		// With no saved token, the session is left as it was.
		if (token == null) {
			return false;
		}
		session.setAccessToken(token);
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		// The token and expiry stay set on the session even when it turns out invalid, for example
		// when it has already expired.
		return session.isSessionValid();
	}

	public static boolean setUsername(String username, Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(USERNAME, username).commit();
	}

	public static String getUsername(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(USERNAME, null);
	}

	public static boolean clear(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static void postToFacebook(FacebookAuthorizationActivity facebookActivity, FacebookPostProvider provider) {
		postToFacebook(facebookActivity, provider, null);
	}

	/**
	 * Posts at once when a valid session is kept; otherwise opens the sign-in and posts after it.
	 */
	public static void postToFacebook(FacebookAuthorizationActivity facebookActivity, FacebookPostProvider provider, FacebookTaskListener taskListener) {
		// The caller must also be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) facebookActivity;
		Facebook facebook = facebookActivity.getFacebook();
		// Its result is ignored, since validity is checked just below.
		restore(facebook, activity);
		if (facebook.isSessionValid()) {
			new FacebookPostTask(activity, facebook, provider, taskListener).execute();
		} else {
			// Permissions come from the facebook_permissions array resource.
			facebook.authorize(activity, activity.getResources().getStringArray(R.array.facebook_permissions),
					new FacebookPostAfterLoginListener(facebook, activity, provider, taskListener));
		}
	}
}
