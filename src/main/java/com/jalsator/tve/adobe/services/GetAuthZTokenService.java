package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.data.decoders.AuthZTokenDecoder;
import com.jalsator.tve.adobe.services.params.GetAuthZTokenParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.jalsator.tve.adobe.services.utils.DeviceParamsMixin;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles a GetAuthZTokenService call, which will respond with
 * an authorization token.
 * 
 */
public class GetAuthZTokenService extends AbstractService {

	public GetAuthZTokenService(OkHttpClient p_client) {
		
		// Default endpoint; a request fails until setAuthHeaderFactory supplies a factory.
		super(p_client, "https://api.auth.adobe.com/api/v1/tokens/authz", null);

	}


	public GetAuthZTokenService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {
		
		super(p_client, p_URL, p_authHeaderFactory);

	}

	 /**
	* This method does a GET request for the AuthZToken
	* 
	* @param p_params -> the params to pass to server
	* @param p_handler -> AsyncDataHandler to be run when server returns 
	* 
	*/
	public void get(GetAuthZTokenParams p_params, AsyncDataHandler p_handler) {
		
		try {

			HttpUrl.Builder urlBuilder = HttpUrl.parse(m_url).newBuilder();
			
			urlBuilder.addQueryParameter("requestor", p_params.requestor);
			// Unlike the authN request, this one is scoped to a resource, which is sent as a query
			// parameter.
			urlBuilder.addQueryParameter("resource", p_params.resource);
			DeviceParamsMixin.mixin(p_params, urlBuilder);

			Request request = getRequestBuilder()
			.url(urlBuilder.build())
			.build();

			// Uses the same decoder as CheckAuthZService, so both calls give the handler the same
			// token type.
			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new AuthZTokenDecoder()));

		}catch(Throwable p_error) {

			// Parse or signing errors before the request is sent reach the handler here, when one
			// is given.
			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}
	
}
