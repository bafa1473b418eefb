/*
 * Turns a media-token response into a MediaToken. Status 200 is required, otherwise a
 * ServiceException is thrown. The JSON fields are copied across, and the serialized token is
 * decoded from Base64 into the playback token string.
 */
package com.jalsator.tve.adobe.data.decoders;

import android.util.Base64;

import com.jalsator.net.json.JSONParseException;
import com.jalsator.tve.adobe.data.MediaToken;
import com.jalsator.tve.adobe.services.decoders.AbstractResponseDecoder;
import com.jalsator.tve.adobe.services.exceptions.ServiceException;

import org.json.JSONObject;

public class MediaTokenDecoder extends AbstractResponseDecoder
{
	protected Object decode(int status, String message, String data) throws Throwable
	{
		//only accepts 200 status codes
		if (status != 200)
			throw new ServiceException(status, message);

		try
		{
			//create object
			MediaToken info = new MediaToken();
			JSONObject object = convertToJSONObject(data);

			//parse response
			info.expiration 	= object.optLong("expires");
			// This response names the field mvpdId, unlike the mvpd key read by the other
			// decoders.
			info.mvpd 	 		= object.optString("mvpdId");
			// Flag 0 is Base64.DEFAULT and the bytes become a String in the platform charset.
			// Malformed Base64 throws IllegalArgumentException, which the catch below rethrows as
			// JSONParseException.
			info.playbackToken	= new String(Base64.decode(object.optString("serializedToken"), 0));
			info.requestor 		= object.optString("requestor");
			info.resource 		= object.optString("resource");
			info.userID			= object.optString("userId");

			return info;
		}

		catch (Exception ex)
		{
			throw new JSONParseException(ex.getMessage(), ex);
		}
	}
}
