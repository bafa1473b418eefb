/*
 * Builds an AuthServicesConfig from JSON, overriding each default path only when its key is
 * present with a non-empty value.
 */
package com.jalsator.tve.adobe.config;

import org.json.JSONObject;

public class AuthServicesConfigDecoder {
	
	public AuthServicesConfig decode(JSONObject value) throws Throwable {
		
		AuthServicesConfig data = new AuthServicesConfig();
		
		// The length check keeps the default when a key maps to an empty string. For example,
		// {"logout": ""} leaves logout at "/api/v1/logout".
		if (value.has("checkAuthZ") && value.optString("checkAuthZ").length() > 0) {
			data.checkAuthZ = value.getString("checkAuthZ");
		}
		
		if (value.has("getAuthNToken") && value.optString("getAuthNToken").length() > 0) {
			data.getAuthNToken = value.getString("getAuthNToken");
		}
		
		if (value.has("getMediaToken") && value.optString("getMediaToken").length() > 0) {
			data.getMediaToken = value.getString("getMediaToken");
		}
		
		if (value.has("getRegToken") && value.optString("getRegToken").length() > 0) {
			data.getRegToken = value.getString("getRegToken");
		}
		
		if (value.has("logout") && value.optString("logout").length() > 0) {
			data.logout = value.getString("logout");
		}
		
		return data;
		
	}

}
