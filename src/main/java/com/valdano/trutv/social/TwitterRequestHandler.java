/*
 * Callback with two outcomes: onSuccess with no payload, or onError with the cause.
 */
package com.valdano.trutv.social;

/**
 * Outcome of a Twitter request or sign-in, called on the UI thread.
 */
public interface TwitterRequestHandler {
	void onSuccess();

	void onError(Exception e);
}
