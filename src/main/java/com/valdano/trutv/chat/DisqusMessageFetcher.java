/*
 * Polls a Disqus thread, asking first for the most recent posts and afterwards for posts since the
 * last request that yielded messages. getServiceRequestUrl stamps the time each request is built.
 * addMessages promotes that stamp only when a fetch produced messages, so an empty or failed fetch
 * leaves the next request starting from the older time.
 */
package com.valdano.trutv.chat;

import com.valdano.disqus.Disqus;
import com.valdano.trutv.model.ChatMessage;

import java.util.List;

public class DisqusMessageFetcher extends MessageFetcher
{
	protected long lastDisqusRequestTime = -1;
	protected long currentDisqusRequestTime = -1;
	private final String disqusThreadID;
	
	public DisqusMessageFetcher(MessageRequestor requestor, String disqusThreadID) {
		super(requestor, new TruTVDisqusMessageConverter());
		this.disqusThreadID = disqusThreadID;
	}
	
	@Override
    protected void addMessages(List<ChatMessage> messages)
    {
		lastDisqusRequestTime = currentDisqusRequestTime;
    	super.addMessages(messages);
    }
	
	@Override
    protected String getServiceRequestUrl()
    {
		String url;
		
		if (lastDisqusRequestTime < 0)
		{
			url = Disqus.createGetMostRecentPostURL(disqusThreadID);
		}
		else
		{
			url = Disqus.createGetPostURL(disqusThreadID, lastDisqusRequestTime);
		}
		
		currentDisqusRequestTime = System.currentTimeMillis();
		
		return url;
    }
}
