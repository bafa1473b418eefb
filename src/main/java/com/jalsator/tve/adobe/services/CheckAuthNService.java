package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.services.decoders.EmptyStringDecoder;
import com.jalsator.tve.adobe.services.params.CheckAuthNParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.jalsator.tve.adobe.services.utils.DeviceParamsMixin;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles the CheckAuthN service call, which expects a 200 response if successful.
 * 
 */
public class CheckAuthNService extends AbstractService {

	/**
	 * Uses the default URL.
	 */
	public CheckAuthNService(OkHttpClient p_client) {

		// Default endpoint with no header factory; a request fails until setAuthHeaderFactory is
		// called.
		super(p_client, "https://api.auth.adobe.com/api/v1/checkauthn", null);

	}

	/**
	 * This is for use with an alternate URL, will need to pass in the full URL and HeaderFactory
	 */

	public CheckAuthNService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {

		super(p_client, p_URL, p_authHeaderFactory);
		
	}

	/**
	* This does the GET request. Passes CheckAuthNParam to allow for type checking.
	* 
	* @param p_params The CheckAuthNParam for the request being made
	* @param p_handler The AsyncDataHandler for the current request
	* 
	*/
	public void get(CheckAuthNParams p_params, AsyncDataHandler p_handler) {

		try {

			// HttpUrl.parse returns null for an unparsable URL; the NullPointerException that
			// follows is caught below and reported as a failure.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(m_url).newBuilder();
			
			urlBuilder.addQueryParameter("requestor", p_params.requestor);
			DeviceParamsMixin.mixin(p_params, urlBuilder);

			Request request = getRequestBuilder()
			.url(urlBuilder.build())
			.build();

			// Success requires an HTTP 200 with an empty body decoded as a string.
			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new EmptyStringDecoder(200)));

		}catch(Throwable p_error) {

			// A null handler means errors here are dropped silently.
			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}
	
}
