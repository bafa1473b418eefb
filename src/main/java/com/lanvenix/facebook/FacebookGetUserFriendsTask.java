package com.lanvenix.facebook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.facebook.android.Facebook;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task used to asynchronously fetch user's facebook friends
 */
public class FacebookGetUserFriendsTask extends AsyncTask<Void, Void, ArrayList<FacebookFriend>> {
	private Context context;
	private Facebook facebook;
	private Dialog dialog;
	private boolean enableUI = true;

	/**
	 * Default constructor with user interface enabled, synonymous with FacebookGetUserFriendsTask(facebook, context, true)
	 * @param facebook
	 * @param context
	 */
	public FacebookGetUserFriendsTask(Facebook facebook, Context context){
		this(facebook, context, true);
	}
	
	/**
	 * Call this to run the task
	 * @param facebook
	 * @param context
	 * @param enableUI controls whether or not dialogs are shown to the user to indicate progress and status
	 */
	public FacebookGetUserFriendsTask(Facebook facebook, Context context, boolean enableUI) {
		this.facebook = facebook;
		this.context = context;
		this.enableUI = enableUI;
	}

	@Override
	protected void onPreExecute() {
		if (enableUI) {
			dialog = android.app.ProgressDialog.show(context, null, context.getResources().getString(R.string.facebookLoadingFriends), true);
		}
	}

	@Override
	protected ArrayList<FacebookFriend> doInBackground(Void... voids) {
		// Stays null if any step throws, so the caller gets null on failure and an empty list when
		// the user has no friends.
		ArrayList<FacebookFriend> result = null;
		try {
			String jsonStr = facebook.request("me/friends");
			JSONObject json = new JSONObject(jsonStr);

			// getJSONArray throws when "data" is missing rather than returning null, so a missing
			// key lands in the catch and yields null.
			JSONArray friends = json.getJSONArray("data");
			int length = 0;
			if (friends != null) {
				length = friends.length();
			}

			result = new ArrayList<FacebookFriend>();

			for (int i = 0; i < length; i++) {
				JSONObject json_obj = friends.getJSONObject(i);
				FacebookFriend f = new FacebookFriend(json_obj.getString("name"), json_obj.getString("id"));
				result.add(f);
			}
			
			// Sorted with the comparator on FacebookFriend, so callers receive the friends already
			// ordered.
			Collections.sort(result, FacebookFriend.facebookFriendComparator);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}


	/**
	 * Only dismisses the progress dialog; the list is left to subclasses or callers that override
	 * this.
	 */
	protected void onPostExecute(ArrayList<FacebookFriend> friends) {
		super.onPostExecute(friends);
		if (dialog != null) {
			dialog.dismiss();
		}
	}


	@Override
	protected void onCancelled() {
		// Dismissed here too, since onPostExecute does not run after a cancel and the dialog would
		// stay up.
		super.onCancelled();
		if (dialog != null) {
			dialog.dismiss();
		}
	}


}
