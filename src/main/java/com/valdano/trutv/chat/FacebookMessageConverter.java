/*
 * Turns a Graph API search response into Facebook ChatMessages, keeping only posts with non-blank
 * text and a parsable created_time. The data array is walked from its last entry to its first, so
 * the output is in the reverse of the response order.
 */
package com.valdano.trutv.chat;

import com.valdano.trutv.model.ChatMessage;
import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;
import com.lanvenix.http.JSONObjectConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookMessageConverter implements IDataConverter<List<ChatMessage>>
{
	/**
	 * Expects a numeric zone offset after the seconds, such as +0000.
	 */
	private static SimpleDateFormat facebook_format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZZZ" );
	
	@Override
	public List<ChatMessage> convert(Data data) throws Exception
    {
		JSONArray dataArray = JSONObjectConverter.instance.convert(data).getJSONArray("data");
		List<ChatMessage> chatMessages = new ArrayList<ChatMessage>(dataArray.length());
		
		for (int index = dataArray.length() - 1; index >= 0; --index)
		{
			// For now, we are only looking for messages.
			JSONObject postObject = dataArray.getJSONObject(index);
			// optString returns an empty string when the message is missing, so the trim check
			// drops both missing and whitespace-only text.
			String message = postObject.optString("message");
			if (message != null && message.trim().length() > 0)
			{
				Date date = null;
				try
				{
					// A post with an unparsable time is skipped, since ChatAdapter needs
					// getCreatedDate() to be set.
					date = facebook_format.parse(postObject.getString("created_time"));
				}
				catch (ParseException e)
				{
					// skip posts without a usable creation time
					continue;
				}
				
				// getJSONObject and getString throw when a field is missing, which fails the whole
				// conversion instead of skipping that one post.
				JSONObject fromObject = postObject.getJSONObject("from");
								
				ChatMessage chatMessage = new ChatMessage(postObject.getString("id"), fromObject.getString("name"), 
						message, date, ChatMessage.MessageSource.FACEBOOK);								

				chatMessages.add(chatMessage);
			}
		}
		
		return chatMessages;
    }
}
