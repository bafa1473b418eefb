/*
 * Requests an authentication token with a GET whose query holds the requestor and the device
 * parameters, decoding the reply with AuthNTokenDecoder. AuthManager does not call it directly; it
 * passes it to AuthNManager.
 */
package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.data.decoders.AuthNTokenDecoder;
import com.jalsator.tve.adobe.services.params.GetAuthNTokenParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.jalsator.tve.adobe.services.utils.DeviceParamsMixin;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles a GetAuthNTokenService call, which will 
 * request a new token based on device information passed in.
 * 
 */
public class GetAuthNTokenService extends AbstractService {

	public GetAuthNTokenService(OkHttpClient p_client) {
		
		super(p_client, "https://api.auth.adobe.com/api/v1/tokens/authn", null);

	}


	public GetAuthNTokenService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {
		
		super(p_client, p_URL, p_authHeaderFactory);

	}

	public void get(GetAuthNTokenParams p_params, AsyncDataHandler p_handler) {
		
		try {

			// A malformed or null URL makes this line throw, and the catch hands the error to the
			// handler.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(m_url).newBuilder();
			
			urlBuilder.addQueryParameter("requestor", p_params.requestor);
			DeviceParamsMixin.mixin(p_params, urlBuilder);

			Request request = getRequestBuilder()
			.url(urlBuilder.build())
			.build();

			// The handler is called back asynchronously with what AuthNTokenDecoder produces from
			// the reply.
			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new AuthNTokenDecoder()));

		}catch(Throwable p_error) {

			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}

}
