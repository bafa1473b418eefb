/*
 * Fetches the signed-in user's profile in the background and stores its "name" field through
 * FacebookUtil.setUsername; the task returns nothing, so the stored username is the only result.
 */
package com.lanvenix.facebook;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.android.Facebook;

import org.json.JSONObject;

public class FacebookGetUserNameTask extends AsyncTask<Void, Void, Void> {
	protected Facebook facebook;
	protected Context context;
	
	public FacebookGetUserNameTask(Facebook facebook, Context context) {
		super();
		this.facebook = facebook;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... args) {
		try {
			String jsonStr = facebook.request("me");
			JSONObject json = new JSONObject(jsonStr);
			// A missing "name" key or a non-string value throws, and the catch below only prints
			// it, so nothing is stored.
			String username = (String) json.get("name");
			FacebookUtil.setUsername(username, context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
		return null;
	}

}
