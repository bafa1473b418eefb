package com.lanvenix.twitter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * TwitterTaskHandler may be used by developers if they want
 * to receive a callback when the PostTweetTask or when a tweet
 * initiates the login process. Because tweeting can happen from different
 * processes, a Messenger is used behind the scenes to interface the calling
 * process and the PostTweetTask's process.
 */
public abstract class TwitterTaskHandler extends Handler {
	/**
	 * Key for when to indicate when to notify the activity that the tweet was successful.
	 */
	public static final String EXTRAS_MESSENGER_SUCCESS = "twitter_task_success";
	/**
	 * Key for when to indicate when to notify the activity that an error occured.
	 */
	public static final String EXTRAS_MESSENGER_ERROR = "twitter_task_error";
	/**
	 * Key for when to indicate when to notify the activity that the tweet was canceled.
	 */
	public static final String EXTRAS_MESSENGER_CANCEL = "twitter_task_cancel";
	
	/**
	 * Called when the tweet is successful.
	 */
	protected abstract void onSuccess();
	/**
	 * Called when an error occurred.
	 * @param error the error message
	 */
	protected abstract void onError(String error);	
	/**
	 * Called when the tweet is canceled.
	 */
	protected abstract void onCancel();
	
	/**
	 * These overrides are final so subclasses cannot change how messages are queued and delivered.
	 * Results arrive only through the three abstract callbacks.
	 */
	@Override
	public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(msg, uptimeMillis);
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// The base Handler's handleMessage does nothing, so calling it has no effect on the
		// dispatch below.
		super.handleMessage(msg);
		Bundle extras = msg.getData();
		// Keys are checked in a fixed order: success, then error, then cancel. A bundle holding
		// more than one key fires only the first match.
		if (extras.containsKey(EXTRAS_MESSENGER_SUCCESS)) {
			onSuccess();
		} else if (extras.containsKey(EXTRAS_MESSENGER_ERROR)) {
			// The error text may be null if the key was stored without a string.
			onError(extras.getString(EXTRAS_MESSENGER_ERROR));
		} else if (extras.containsKey(EXTRAS_MESSENGER_CANCEL)) {
			onCancel();
		} else {
			Log.w(Twitter.TAG, "Bundle passed in to the handler does not contain a recognizable key");
		}
	}

}
