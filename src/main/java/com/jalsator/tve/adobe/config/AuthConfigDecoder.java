/*
 * Builds an AuthConfig from a JSON object, reading the provider, registration, requestor and
 * resource strings, an optional server and an optional services block.
 */
package com.jalsator.tve.adobe.config;

import org.json.JSONObject;

public class AuthConfigDecoder {

	public AuthConfig decode(JSONObject value) throws Throwable {

		AuthConfig data = new AuthConfig();
		// optString gives an empty string for a missing key, so absent values become "" rather
		// than null. The identity, key and lifespan fields are not read here and stay at their
		// defaults.
		data.providerDeviceSelector = value.optString("providerDeviceSelector");
		data.providerOSSelector = value.optString("providerOSSelector");
		data.providersURL = value.optString("providersURL");
		data.registrationURL = value.optString("registrationURL");
		data.requestor = value.optString("requestor");
		data.resource = value.optString("resource");

		if (value.has("server") && value.optString("server").length() > 0) {
			data.server = value.optString("server");
		}

		if (value.has("services")) {
			data.services = new AuthServicesConfigDecoder()
					.decode(value.optJSONObject("services"));
		}

		return data;

	}
}
