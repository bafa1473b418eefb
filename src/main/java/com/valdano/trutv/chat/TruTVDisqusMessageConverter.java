/*
 * Adapts parsed Disqus comments into ChatMessages. Parsing is delegated to DisqusMessageConverter,
 * comments without a created date are dropped, and the output keeps the input order.
 */
package com.valdano.trutv.chat;

import com.valdano.disqus.DisqusComment;
import com.valdano.disqus.DisqusMessageConverter;
import com.valdano.trutv.model.ChatMessage;
import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;

import java.util.ArrayList;
import java.util.List;

public class TruTVDisqusMessageConverter implements IDataConverter<List<ChatMessage>>
{
	private DisqusMessageConverter disqusConverter = new DisqusMessageConverter();
	
	@Override
	public List<ChatMessage> convert(Data data) throws Exception
	{
		// Any exception from this parse propagates out of convert.
		List<DisqusComment> comments = disqusConverter.convert(data);
		List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		
		for (DisqusComment comment : comments)
		{
			// A comment without a usable time is skipped, since ChatAdapter needs its date.
			if (comment.getCreatedDate() != null)
			{
				chatMessages.add(new ChatMessage(comment));
			}
		}
		
		return chatMessages;
	}
}
