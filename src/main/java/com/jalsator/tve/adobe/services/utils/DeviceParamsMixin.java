/*
 * Copies the shared device fields of a params object onto an outgoing request, either as URL query
 * parameters or as form fields. Both overloads write the same names under the same rules, so a
 * request gets the same fields whichever way it is built.
 */
package com.jalsator.tve.adobe.services.utils;

import com.jalsator.security.SHA1HashFactory;
import com.jalsator.tve.adobe.services.params.AbstractDeviceParams;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;

/**
 * Helpers to mixin device parameters onto a request builder.
 *
 */
public class DeviceParamsMixin
{
	/** constructor */
	private DeviceParamsMixin() {}
	
	//
	// PUBLIC STATIC METHODS
	//
	
	public static void mixin(AbstractDeviceParams p_params, HttpUrl.Builder p_builder) throws Throwable
	{
    	// deviceId is always sent, as the value from SHA1HashFactory.create rather than the raw
    	// ID. The other three fields are added only when non-null, so missing values are left out,
    	// not sent empty.
    	p_builder.addQueryParameter("deviceId", SHA1HashFactory.create(p_params.deviceID));
		
		if (p_params.deviceType != null) p_builder.addQueryParameter("deviceType", p_params.deviceType);
		if (p_params.appID != null) p_builder.addQueryParameter("appId", p_params.appID);
		if (p_params.deviceUser != null) p_builder.addQueryParameter("deviceUser", p_params.deviceUser);
	}

	public static void mixin(AbstractDeviceParams p_params, FormEncodingBuilder p_builder) throws Throwable
	{
    	p_builder.add("deviceId", SHA1HashFactory.create(p_params.deviceID));
		
		if (p_params.deviceType != null) p_builder.add("deviceType", p_params.deviceType);
		if (p_params.appID != null) p_builder.add("appId", p_params.appID);
		if (p_params.deviceUser != null) p_builder.add("deviceUser", p_params.deviceUser);
	}
}
