/*
 * Logs out of Facebook in the background and returns the logout response string; stored session
 * data is cleared only when that response is exactly "true", and an exception from logout leaves
 * the result as "".
 */
package com.lanvenix.facebook;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.android.Facebook;

public class FacebookLogoutTask extends AsyncTask<Void, Void, String> {
	protected final Context context;
	private final Facebook facebook;

	public FacebookLogoutTask(Context context, Facebook facebook) {
		super();
		this.context = context;
		this.facebook = facebook;
	}

	@Override
	protected String doInBackground(Void... args) {
		String jsonStr = "";
		
		try {
			jsonStr = facebook.logout(context);
			if ("true".equals(jsonStr)) {
				FacebookUtil.clear(context);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
		return jsonStr;
	}

}
