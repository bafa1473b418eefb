/*
 * Turns a registration-code response into a RegToken. Only status 201 is accepted, and the error
 * message is prefixed. code, expires and the nested info.registrationURL are then read from the
 * JSON body.
 */
package com.jalsator.tve.adobe.data.decoders;

import com.jalsator.net.json.JSONParseException;
import com.jalsator.tve.adobe.data.RegToken;
import com.jalsator.tve.adobe.services.decoders.AbstractResponseDecoder;
import com.jalsator.tve.adobe.services.exceptions.ServiceException;

import org.json.JSONObject;

public class RegTokenDecoder extends AbstractResponseDecoder
{
	protected Object decode(int status, String message, String data) throws Throwable
	{
		//only accepts 201 status codes
		if (status != 201)
			throw new ServiceException(status, "Get registration code failed:" + message);

		try
		{
			//create object
			RegToken info = new RegToken();
			JSONObject object = convertToJSONObject(data);

			//parse response
			info.code		= object.optString("code");
			info.expiration	= object.optLong("expires");
			// getJSONObject throws when info is missing. The Throwable catch turns that into a
			// JSONParseException, unlike the optional fields above.
			info.url		= object.getJSONObject("info").optString("registrationURL");

			return info;
		}

		catch (Throwable ex)
		{
			throw new JSONParseException(ex.getMessage(), ex);
		}
	}
}
