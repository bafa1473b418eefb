/*
 * Login listener that first runs the base behaviour of saving the session and fetching the
 * username, then posts the provider's content with a FacebookPostTask that shows progress UI and
 * reports to the optional task listener.
 */
package com.lanvenix.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;

class FacebookPostAfterLoginListener extends FacebookLoginDialogListener {
	private FacebookPostProvider facebookPostProvider;
	private FacebookTaskListener taskListener;
	
	public FacebookPostAfterLoginListener(Facebook facebook, Context context, FacebookPostProvider facebookProvider) {
		this(facebook, context, facebookProvider, null);
	}
	
	public FacebookPostAfterLoginListener(Facebook facebook, Context context, FacebookPostProvider facebookProvider, FacebookTaskListener taskListener) {
		super(facebook, context);
		this.facebookPostProvider = facebookProvider;
		this.taskListener = taskListener;
	}
	
	@Override
	public void onComplete(Bundle values) {
		super.onComplete(values);
		// The base class acts only on a valid session, so the same check gates the post; without
		// one no post is attempted.
		if (facebook.isSessionValid()) {
				new FacebookPostTask(context, facebook, facebookPostProvider, true, taskListener).execute();
		}
	}
}
