package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.services.decoders.EmptyStringDecoder;
import com.jalsator.tve.adobe.services.params.LogoutParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.jalsator.tve.adobe.services.utils.DeviceParamsMixin;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles a LogoutService call, which will invalidate the AuthNToken, if successful returns 204
 * 
 */
public class LogoutService extends AbstractService {

	public LogoutService(OkHttpClient p_client) {

		// Default endpoint; a request fails until a header factory is set.
		super(p_client, "https://api.auth.adobe.com/api/v1/logout", null);

	}

	public LogoutService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {

		super(p_client, p_URL, p_authHeaderFactory);

	}

	/**
	*
	* This does the DELETE request. Passes LogoutParam to allow for type checking.
	* 
	* @param p_params The LogoutParam for the request being made
	* @param p_handler The AsyncDataHandler for the current request
	* 
	*/
	public void get(LogoutParams p_params, AsyncDataHandler p_handler) {

		try {

			HttpUrl.Builder urlBuilder = HttpUrl.parse(m_url).newBuilder();
			
			// Logout sends the resource but no requestor, unlike the other token services.
			urlBuilder.addQueryParameter("resource", p_params.resource);
			DeviceParamsMixin.mixin(p_params, urlBuilder);

			// The order of delete() and url() on the builder does not matter; success needs HTTP
			// 204.
			Request request = getRequestBuilder()
			.delete()
			.url(urlBuilder.build())
			.build();

			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new EmptyStringDecoder(204)));

		}catch(Throwable p_error) {

			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}

}
