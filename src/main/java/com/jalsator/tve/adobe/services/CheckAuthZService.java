/*
 * Sends the authorization check as a GET whose query holds the requestor, the resource and the
 * device parameters, and decodes the reply with AuthZTokenDecoder. AuthManager.getPlaybackToken
 * calls it before it asks for a media token.
 */
package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.data.decoders.AuthZTokenDecoder;
import com.jalsator.tve.adobe.services.params.CheckAuthZParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.jalsator.tve.adobe.services.utils.DeviceParamsMixin;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles a CheckAuthZService call, which will check authorization
 * 
 */
public class CheckAuthZService extends AbstractService {

	public CheckAuthZService(OkHttpClient p_client) {
		
		super(p_client, "https://api.auth.adobe.com/api/v1/authorize", null);

	}

	public CheckAuthZService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {

		super(p_client, p_URL, p_authHeaderFactory);

	}

	public void get(CheckAuthZParams p_params, AsyncDataHandler p_handler) {
		
		try {

			// HttpUrl.parse returns null for a malformed URL, so the chained newBuilder throws;
			// that error and any from header creation reach the handler through the catch below.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(m_url).newBuilder();
			
			urlBuilder.addQueryParameter("requestor", p_params.requestor);
			urlBuilder.addQueryParameter("resource", p_params.resource);
			DeviceParamsMixin.mixin(p_params, urlBuilder);
			
			Request request = getRequestBuilder()
			.url(urlBuilder.build())
			.build();

			// enqueue runs the call asynchronously, so the handler is called back later and not
			// before get returns.
			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new AuthZTokenDecoder()));

		}catch(Throwable p_error) {

			// With a null handler the error is dropped.
			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}
	
}
