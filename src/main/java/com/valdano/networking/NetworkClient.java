package com.valdano.networking;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class NetworkClient {
	
	
	/**
	 * One static client is shared by every request, so a timeout set here applies to all calls.
	 */
	private static final AsyncHttpClient mHttpClient = new AsyncHttpClient();
	
	/**
	 * Results reach the listener through the client's response handler; a null listener means the
	 * result is dropped.
	 */
	public static void getDataString(String url, final NetworkClientListener listener){
		
		mHttpClient.setTimeout(15000);
		mHttpClient.get(url, new AsyncHttpResponseHandler() {
			
			
			
			@Override
			public void onSuccess(String content) {
				if(listener != null){
					listener.success(content);
					
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				if(listener != null){
					listener.failure(error);
				}
			}
		});
	
		
	}

}
