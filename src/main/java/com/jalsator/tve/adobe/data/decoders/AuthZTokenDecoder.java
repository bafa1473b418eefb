/*
 * Turns an authorization-token response into an AuthZToken. It requires status 200, otherwise
 * throwing a ServiceException with the status and message, then copies expires, mvpd, resource and
 * requestor from the JSON body. Parsing errors are wrapped in a JSONParseException.
 */
package com.jalsator.tve.adobe.data.decoders;

import com.jalsator.net.json.JSONParseException;
import com.jalsator.tve.adobe.data.AuthZToken;
import com.jalsator.tve.adobe.services.decoders.AbstractResponseDecoder;
import com.jalsator.tve.adobe.services.exceptions.ServiceException;

import org.json.JSONObject;

public class AuthZTokenDecoder extends AbstractResponseDecoder
{
	protected Object decode(int status, String message, String data) throws Throwable
	{
		//only accepts 200 status codes
		if (status != 200)
			throw new ServiceException(status, message);

		try
		{
			//create object
			AuthZToken info = new AuthZToken();
			JSONObject object = convertToJSONObject(data);

			//parse
			info.expiration = object.optLong("expires");
			// Absent keys give 0 or an empty string here rather than an error, so a sparse body
			// still yields a token.
			info.mvpd		= object.optString("mvpd");
			info.resource 	= object.optString("resource");
			info.requestor	= object.optString("requestor");

			return info;
		}

		catch (Exception ex)
		{
			throw new JSONParseException(ex.getMessage(), ex);
		}
	}
}
