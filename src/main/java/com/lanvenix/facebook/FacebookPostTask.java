/*
 * Posts to a Facebook feed in the background: the provider supplies POST parameters and a fallback
 * message, the request goes to "<userId>/feed", and the outcome becomes a Boolean plus
 * errorMessage. On the UI thread, onPostExecute reports to the optional FacebookTaskListener and,
 * if a progress dialog was shown, dismisses it and toasts the result; onCancelled dismisses the
 * dialog and calls onCancel.
 */
package com.lanvenix.facebook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.facebook.android.R;

import org.json.JSONObject;

/**
 * Task used to asynchronously post on the user's facebook page
 */
public class FacebookPostTask extends AsyncTask<Void, Void, Boolean> {

	protected final Context context;
	private final Facebook facebook;
	private final FacebookPostProvider provider;
	/**
	 * Set on every failure path of doInBackground and read in onPostExecute; it stays null on
	 * success.
	 */
	private String errorMessage;
	/**
	 * Stays null when enableUI is false, which also suppresses the result toast.
	 */
	private Dialog dialog;
	private boolean enableUI = true;
	private FacebookTaskListener taskListener;

	
	public FacebookPostTask(Context context, Facebook facebook, FacebookPostProvider provider) {
		this(context, facebook, provider, true, null);
	}
	
	public FacebookPostTask(Context context, Facebook facebook, FacebookPostProvider provider, FacebookTaskListener taskListener) {
		this(context, facebook, provider, true, taskListener);
	}
	
	public FacebookPostTask(Context context, Facebook facebook, FacebookPostProvider provider, boolean enableUI) {
		this(context, facebook, provider, enableUI, null);
	}
	
	public FacebookPostTask(Context context, Facebook facebook, FacebookPostProvider provider, boolean enableUI, FacebookTaskListener taskListener) {
		this.context = context;
		this.facebook = facebook;
		this.provider = provider;
		this.enableUI = enableUI;
		this.taskListener = taskListener;
	}
	
	@Override
	protected void onPreExecute() {
		if (enableUI) {
			dialog = android.app.ProgressDialog.show(context, null, context.getResources().getString(R.string.facebookPostingMessage), true);
		}
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		
		Bundle params = provider.getFacebookParameters();
		if (params == null) {
			params = new Bundle();
		}
		
		// Overwrites any "access_token" the provider put in the bundle.
		params.putString("access_token", facebook.getAccessToken());

		// The provider's message is only a default: an explicit "message" parameter wins.
		if (provider.getDefaultFacebookMessage() != null) {
			if (!params.containsKey("message")) {
				params.putString("message", provider.getDefaultFacebookMessage());
			}
		}
		
		String userId;
		// A "userId" entry picks the target feed, so "12345" posts to "12345/feed"; it is not
		// removed, so it is also sent with the POST.
		if (params.containsKey("userId")) {
			userId = params.getString("userId");
		} else {
			userId = "me";
		}
		
		// post to feed
		String postId = null;
		JSONObject response = null;
		try {
			response = new JSONObject(facebook.request(userId + "/feed",  params, "POST"));
			
			// there may just be an error message
			if (response.has("error")) {
				JSONObject error = response.getJSONObject("error");
				// Facebook's own error text is shown, prefixed with "Facebook: ", instead of the
				// generic failure string.
				errorMessage = "Facebook: " + error.getString("message");
				return false;
			}
			
			postId = response.getString("id");
		} catch (Exception e) {
			Log.e("FacebookPostTask", "Posting to facebook failed", e);
			// Network errors, unparseable JSON and a response without "id" all end here with the
			// generic failure string.
			errorMessage = context.getResources().getString(R.string.facebookPostFailed);
			return false;
		}
		
		boolean result = false;
		// getString throws on a missing id, so this branch in effect catches an empty id.
		if ((postId != null) && (postId.length() != 0)) {
			result = true;
		} else {
			// no post id returned, treat as a failed post
			errorMessage = context.getResources().getString(R.string.facebookPostFailed);
		}
		return result;
	}


	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		
		if (taskListener != null) {
			// Listener exceptions are logged rather than thrown, so the dialog below is still
			// dismissed; clearing the listener in finally means it is notified at most once.
			try {
				if (success) {
					taskListener.onSuccess();
				} else {
					taskListener.onError(errorMessage);
				}
			} catch (Exception ex) {
				Log.e("Facebook", ex.getMessage(), ex);
			} finally {
				taskListener = null;
			}
		}
		
		// The toast appears only when a dialog was shown; with enableUI false the listener is the
		// only report.
		if (dialog != null) {
			dialog.dismiss();
			// Starts from the error text and swaps in the success string when the post worked.
			String msg = errorMessage;
			
			if (success) {
				msg = context.getResources().getString(R.string.facebookPostSuccessful);
			}

			final Toast toast;
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}


	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (dialog != null) {
			dialog.dismiss();
		}
		
		// As in onPostExecute, failures in the listener are logged and the reference is dropped
		// afterwards.
		if (taskListener != null) {
			try {
				taskListener.onCancel();
			} catch (Exception ex) {
				Log.e("Facebook", ex.getMessage(), ex);
			} finally {
				taskListener = null;
			}
		}
	}

}
