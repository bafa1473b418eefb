/*
 * Reads an XML authToken document into a Token using Android's SAX helpers. Listeners on the
 * issueTime and ttl children fill issueDate and lifeSpan when Xml.parse reaches their end tags,
 * and value keeps the whole raw input. The listeners must be attached before parsing; a
 * differently named root element leaves both fields unset.
 */
package com.jalsator.tve.adobe.data.decoders;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.jalsator.security.Token;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaybackTokenDecoder
{
	public Token decode(String data) throws Throwable
	{
		RootElement root = new RootElement("authToken");

		//create token
		final Token info = new Token();

		//issuedate
		root.getChild("issueTime").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body)
			{
				try
				{
					// Stored as epoch milliseconds. If the text does not match the pattern, the
					// current time is used instead of failing.
					info.issueDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(body.trim()).getTime();
				}

				catch (Exception ex)
				{
					info.issueDate = new Date().getTime();
				}
			}

		});

		//lifespan
		root.getChild("ttl").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body)
			{
				// A non-numeric ttl throws NumberFormatException, which is not caught in this
				// listener.
				info.lifeSpan = Long.parseLong(body.trim());
			}

		});

		//full string
		info.value = data;

		//parse it
		Xml.parse(data, root.getContentHandler());
		return info;
	}
}
