/*
 * Fetches a URL asynchronously through one shared static HTTP client and hands the response body,
 * as a String, or the error to an optional listener.
 */
package com.valdano.networking;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class NetworkClient {
	
	
	private static final AsyncHttpClient mHttpClient = new AsyncHttpClient();
	
	public static void getDataString(String url, final NetworkClientListener listener){
		
		// The 15-second timeout is set again on the shared client at every call, so it applies to
		// every request made through it.
		mHttpClient.setTimeout(15000);
		mHttpClient.get(url, new AsyncHttpResponseHandler() {
			
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(listener != null){
					// The body bytes are decoded with the platform's default charset.
					listener.success(new String(responseBody));
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(listener != null){
					listener.failure(error);
				}
			}
		});
	
		
	}

}
