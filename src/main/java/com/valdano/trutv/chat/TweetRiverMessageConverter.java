package com.valdano.trutv.chat;

import com.valdano.trutv.model.ChatMessage;
import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;
import com.lanvenix.http.JSONArrayConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the tweet river JSON array into chat messages with the newest last.
 */
public class TweetRiverMessageConverter implements IDataConverter<List<ChatMessage>>
{
	/**
	 * Matches timestamps like "Wed Aug 27 13:08:45 +0000 2008"; shared static, so not safe across
	 * concurrent parses.
	 */
	private static SimpleDateFormat tweetRiver_format = new SimpleDateFormat( "EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH );

	@Override
	public List<ChatMessage> convert(Data data) throws Exception
	{
		JSONArray jsonArray = JSONArrayConverter.instance.convert(data);

		List<ChatMessage> chatMessages = new ArrayList<ChatMessage>(jsonArray.length());

		// Read the array backwards, so that the most recent messages are at the
		// end.
		for (int index = jsonArray.length() - 1; index >= 0; --index)
		{
			JSONObject messageObject = jsonArray.getJSONObject(index);

			JSONObject userObject = messageObject.getJSONObject("user");

			Date date = null;

			try
			{
				// A message with an unparsable time is skipped, since ChatAdapter needs
				// getCreatedDate() to be set.
				date = tweetRiver_format.parse(messageObject.getString("created_at"));
			}
			catch (ParseException e)
			{
				// skip messages without a usable creation time
				continue;
			}

			// Missing "user", "id", "name" or "text" throws a JSONException and fails the whole
			// batch.
			ChatMessage chatMessage = new ChatMessage(messageObject.getString("id"), userObject.getString("name"),
					messageObject.getString("text"), date, ChatMessage.MessageSource.TWITTER);

			chatMessages.add(chatMessage);
		}

		return chatMessages;
	}
}
