/*
 * Requests a media token for one resource as the second step of AuthManager.getPlaybackToken. The
 * GET query carries the requestor, the resource and the device parameters, and MediaTokenDecoder
 * reads the reply.
 */
package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.data.decoders.MediaTokenDecoder;
import com.jalsator.tve.adobe.services.params.GetMediaTokenParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.jalsator.tve.adobe.services.utils.DeviceParamsMixin;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles a GetMediaTokenService call, which will respond with
 * a media token.
 * 
 */
public class GetMediaTokenService extends AbstractService {


	public GetMediaTokenService(OkHttpClient p_client) {
		
		super(p_client, "https://api.auth.adobe.com/api/v1/tokens/media", null);

	}

	public GetMediaTokenService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {
		
		super(p_client, p_URL, p_authHeaderFactory);

	}

	public void get(GetMediaTokenParams p_params, AsyncDataHandler p_handler) {

		try {

			// A malformed or null URL makes this line throw, and the catch hands the error to the
			// handler.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(m_url).newBuilder();
			
			urlBuilder.addQueryParameter("requestor", p_params.requestor);
			urlBuilder.addQueryParameter("resource", p_params.resource);
			DeviceParamsMixin.mixin(p_params, urlBuilder);

			Request request = getRequestBuilder()
			.url(urlBuilder.build())
			.build();

			// The decoded token is what AuthManager.doGetMediaToken forwards to the original
			// caller.
			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new MediaTokenDecoder()));

		}catch(Throwable p_error) {

			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}

}
