/*
 * Polls the primary show's tweet river URL and adds a since_id for the last message received once
 * any message has arrived.
 */
package com.valdano.trutv.chat;

import android.util.Log;

import com.valdano.trutv.model.ChatMessage;

import java.util.List;

public class TweetRiverFetcher extends MessageFetcher
{
	protected String lastTwitterMessageID = null;
	
	public TweetRiverFetcher(MessageRequestor requestor) {
		super(requestor, new TweetRiverMessageConverter());
	}
	
	@Override
    protected void addMessages(List<ChatMessage> messages)
    {
		// Takes the id of the final element, which is the newest because the converter walks the
		// array in reverse. The list is never empty here, because onPostExecute calls this only
		// for non-empty results.
		lastTwitterMessageID = messages.get(messages.size() - 1).getMessageID();
		
		super.addMessages(messages);
    }
    
	@Override
    protected String getServiceRequestUrl()
    {
		String url = requestor.getPrimaryShow().getTweetRiver();
		if (lastTwitterMessageID != null)
		{
			url += ("?since_id=" + lastTwitterMessageID);
		}
		Log.e("tweet river url", url);
		
		return url;
    }
}
