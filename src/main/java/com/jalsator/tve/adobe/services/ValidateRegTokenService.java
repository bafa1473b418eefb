/*
 * Looks up a registration code with a GET on the requestor and code URL template. The reply is
 * read with the same RegTokenDecoder that is used when a code is created.
 */
package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.data.decoders.RegTokenDecoder;
import com.jalsator.tve.adobe.services.params.ValidateRegTokenParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles a ValidateRegToken call, which will check to see if a regcode is still valid
 * 
 */
public class ValidateRegTokenService extends AbstractService {

	public ValidateRegTokenService(OkHttpClient p_client) {
		
		super(p_client, "https://api.auth.adobe.com/reggie/v1/${REQUESTOR_ID}/regcode/${REGISTRATION_CODE}", null);

	}

	public ValidateRegTokenService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {

		super(p_client, p_URL, p_authHeaderFactory);

	}

	public void get(ValidateRegTokenParams p_params, AsyncDataHandler p_handler) {

		try {

			String URL = m_url;

			// Both placeholders are replaced as plain text without encoding; a null requestor or
			// code throws inside replace, and the catch passes that to the handler.
			URL = URL.replace("${REQUESTOR_ID}", p_params.requestor);
			URL = URL.replace("${REGISTRATION_CODE}", p_params.code);
			
			// No method is set, so the builder's default GET is used.
			Request request = getRequestBuilder()
			.url(URL)
			.build();

			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new RegTokenDecoder()));

		}catch(Throwable p_error) {

			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}
	
}
