/*
 * Handles the outcome of the Facebook login dialog: on completion with a valid session it saves
 * the session through FacebookUtil and starts FacebookGetUserNameTask to store the user's name;
 * errors are only logged under SHARE_TAG, and cancelling does nothing.
 */
package com.lanvenix.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookLoginDialogListener implements Facebook.DialogListener {

	public final static String SHARE_TAG = "Facebook";
	protected Facebook facebook;
	protected Context context;
	

	public FacebookLoginDialogListener(Facebook facebook, Context context) {
		super();
		this.facebook = facebook;
		this.context = context;
	}

	
	@Override
	public void onComplete(Bundle values) {
		// Completion alone is not enough; nothing is saved unless the Facebook object reports a
		// valid session.
		if (facebook.isSessionValid()) {
				FacebookUtil.save(facebook, context);
				new FacebookGetUserNameTask(facebook, context).execute();
		}
	}

	@Override
	public void onFacebookError(FacebookError e) {
		Log.e(SHARE_TAG, e.getMessage());
	}

	@Override
	public void onError(DialogError e) {
		Log.e(SHARE_TAG, e.getMessage());
	}

	@Override
	public void onCancel() {
		// nothing
	}

}
