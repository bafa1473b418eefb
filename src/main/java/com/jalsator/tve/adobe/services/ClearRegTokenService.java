/*
 * Deletes a registration code by filling the requestor and the code into the URL template and
 * sending a DELETE. The decoder is built with 204 (HTTP No Content) instead of 200 as elsewhere.
 */
package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.services.decoders.EmptyStringDecoder;
import com.jalsator.tve.adobe.services.params.ClearRegTokenParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles a ClearRegTokenService call, which will remove the 
 * regcode for the given device
 * 
 */
public class ClearRegTokenService extends AbstractService {

	public ClearRegTokenService(OkHttpClient p_client) {

		super(p_client, "https://api.auth.adobe.com/reggie/v1/${REQUESTOR_ID}/regcode/${REGISTRATION_CODE}", null);

	}

	public ClearRegTokenService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {
		
		super(p_client, p_URL, p_authHeaderFactory);

	}

	public void get(ClearRegTokenParams p_params, AsyncDataHandler p_handler) {
		
		try {

			String URL = m_url;

			// Plain text replacement, so the values enter the path without URL encoding; a null
			// requestor or code makes replace throw, and the catch hands that to the handler.
			URL = URL.replace("${REQUESTOR_ID}", p_params.requestor);
			URL = URL.replace("${REGISTRATION_CODE}", p_params.code);
			
			Request request = getRequestBuilder()
			.url(URL)
			.delete()
			.build();

			// The request is asynchronous; any error raised before this point is reported through
			// the catch instead.
			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new EmptyStringDecoder(204)));

		}catch(Throwable p_error) {

			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}
	
}
