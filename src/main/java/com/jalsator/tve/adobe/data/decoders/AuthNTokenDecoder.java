/*
 * Turns an authentication-token response into an AuthNToken. Any status other than 200 becomes a
 * ServiceException carrying the status and message. A 200 body is read as JSON, and any exception
 * while doing so is rethrown as a JSONParseException that wraps the cause.
 */
package com.jalsator.tve.adobe.data.decoders;

import com.jalsator.net.json.JSONParseException;
import com.jalsator.tve.adobe.data.AuthNToken;
import com.jalsator.tve.adobe.services.decoders.AbstractResponseDecoder;
import com.jalsator.tve.adobe.services.exceptions.ServiceException;

import org.json.JSONObject;

public class AuthNTokenDecoder extends AbstractResponseDecoder
{
	protected Object decode(int status, String message, String data) throws Throwable
	{
		//only accepts 200 status codes
		if (status != 200)
			throw new ServiceException(status, message);

		try
		{
			//create object
			AuthNToken info = new AuthNToken();
			JSONObject object = convertToJSONObject(data);

			//parse response
			info.expiration = object.optLong("expires");
			// optString gives an empty string and optLong gives 0 when the key is absent, so
			// missing fields leave defaults rather than failing the parse.
			info.mvpd		= object.optString("mvpd");
			info.requestor 	= object.optString("requestor");
			info.userID		= object.optString("userId");

			return info;
		}

		catch (Exception ex)
		{
			throw new JSONParseException(ex.getMessage(), ex);
		}
	}
}
