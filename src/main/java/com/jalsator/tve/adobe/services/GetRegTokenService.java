/*
 * Creates a registration code by POSTing a form to the requestor's regcode URL. The form holds an
 * optional appVersion and registrationURL, a ttl kept inside a fixed range, and the device
 * parameters. RegTokenDecoder reads the reply, and AuthManager.getRegCode fills the params from
 * its config.
 */
package com.jalsator.tve.adobe.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.okhttp.OkHTTPCallback;
import com.jalsator.tve.adobe.data.decoders.RegTokenDecoder;
import com.jalsator.tve.adobe.services.params.GetRegTokenParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.jalsator.tve.adobe.services.utils.DeviceParamsMixin;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * This handles a GetRegTokenService call, which will generate a new
 * registration code for the given device information
 * 
 */
public class GetRegTokenService extends AbstractService {
	
	/**
	 * maximum age of a regcode in seconds (36000 = 10 hrs)
	 */
	protected static final long k_MAX_REGCODE_TTL = 36000;

	/**
	 * minimum age of a regcode in seconds (600 = 10 mins)
	 */
	protected static final long k_MIN_REGCODE_TTL = 600;

	/**
	 * default age of ttl for regcode in seconds (1800 = 30 mins)
	 */
	protected static final long k_DEFAULT_REGCODE_TTL = 1800;

	public GetRegTokenService(OkHttpClient p_client) {
		
		super(p_client, "https://api.auth.adobe.com/reggie/v1/${REQUESTOR_ID}/regcode", null);
		
	}

	public GetRegTokenService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {

		super(p_client, p_URL, p_authHeaderFactory);

	}

	public void get(GetRegTokenParams p_params, AsyncDataHandler p_handler) {

		try {

			FormEncodingBuilder bodyBuilder = new FormEncodingBuilder();

			// The requestor is put into the path by plain text replacement, not URL encoding; a
			// null requestor throws and reaches the handler through the catch.
			String URL = m_url.replace("${REQUESTOR_ID}", p_params.requestor);

			// Null fields are left out of the form instead of being sent empty.
			if(p_params.appVersion != null) bodyBuilder.add("appVersion", p_params.appVersion);

			if(p_params.registrationURL != null) bodyBuilder.add("registrationURL", p_params.registrationURL);
			
			// Zero selects the default ttl of 1800; any other value is clamped to 600 through
			// 36000. For example 300 becomes 600, 7200 stays 7200, 50000 becomes 36000 and a
			// negative value becomes 600.
			if(p_params.lifespan != 0) {

				bodyBuilder.add("ttl", "" + Math.min(Math.max(p_params.lifespan, k_MIN_REGCODE_TTL), k_MAX_REGCODE_TTL));
				
			}else bodyBuilder.add("ttl", "" + k_DEFAULT_REGCODE_TTL);

			// Device fields go into the form body here, not into the query as in the GET services.
			DeviceParamsMixin.mixin(p_params, bodyBuilder);

			Request request = getRequestBuilder()
			.url(URL)
			.post(bodyBuilder.build())
			.build();

			m_client.newCall(request).enqueue(new OkHTTPCallback(p_handler, new RegTokenDecoder()));

		}catch(Throwable p_error) {

			if(p_handler != null) p_handler.dispatchErrorAndFinished(p_error);

		}

	}

}
