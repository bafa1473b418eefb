/*
 * Outcome callbacks from FacebookPostTask; at most one is delivered per task.
 */
package com.lanvenix.facebook;

public interface FacebookTaskListener {
	public void onSuccess();
	public void onError(String message);
	public void onCancel();
}
