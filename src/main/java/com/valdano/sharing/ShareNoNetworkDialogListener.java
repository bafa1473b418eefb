/*
 * Retry handler for the no-network dialog. On retry it runs ShareUtil.showSharingChooser again
 * with the stored activity, share object and dialog ID, so the connectivity check repeats and the
 * dialog may appear again.
 */
package com.valdano.sharing;

import android.app.Activity;

import com.lanvenix.http.HttpErrorDialogFactory;

public class ShareNoNetworkDialogListener extends HttpErrorDialogFactory.HttpErrorDialogListener {

	private ShareObject shareObject;
	private Activity activity;
	private int dialogID;

	public ShareNoNetworkDialogListener(ShareObject shareObject, Activity activity, int dialogID) {
		this.shareObject = shareObject;
		this.activity = activity;
		this.dialogID = dialogID;
	}

	@Override
	public void onRetryClicked() {
		ShareUtil.showSharingChooser(activity, shareObject, dialogID);
	}

}
