/*
 * Callback contract that receives either a response body string or a failure cause.
 */
package com.valdano.networking;

public interface NetworkClientListener {
	public void success(String content);
	public void failure(Throwable error);

}
