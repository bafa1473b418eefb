/*
 * Polls the Graph API post search for the primary show's Facebook keywords, narrowing later
 * requests with a since time in seconds. The request time is captured when each URL is built. It
 * is promoted in addMessages only after a fetch returns messages.
 */
package com.valdano.trutv.chat;

import com.lanvenix.mockdata.ActiveUrl;
import com.valdano.trutv.model.ChatMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FacebookMessageFetcher extends MessageFetcher
{
	/**
	 * Base URL of the Graph API, swappable at run time and restored with reset().
	 */
	public enum Urls implements ActiveUrl {
		GRAPH("https://graph.facebook.com/");

		private final String prodUrl;
		/**
		 * Starts equal to prodUrl; setActiveURL redirects every later request until reset restores
		 * it.
		 */
		private String activeUrl;

		private Urls(String url) {
			prodUrl = url;
			activeUrl = url;
		}

		@Override
		public void setActiveURL(String url) {
			activeUrl = url;
		}

		public String getActiveURL() {
			return activeUrl;
		}

		@Override
		public void reset() {
			activeUrl = prodUrl;
		}

		@Override
		public String getGroupName() {
			return "Facebook";
		}
	}

	protected long lastFacebookRequestTime = -1;
	protected long currentFacebookRequestTime = -1;
	
	public FacebookMessageFetcher(MessageRequestor requestor) {
		super(requestor, new FacebookMessageConverter());
	}

	@Override
    protected void addMessages(List<ChatMessage> messages)
    {
		lastFacebookRequestTime = currentFacebookRequestTime;
    	super.addMessages(messages);
    }
	
	@Override
    protected String getServiceRequestUrl()
    {
		String url = Urls.GRAPH.getActiveURL() + "search?type=post&q=" + getFacebookSearchParams();
		// There is no since parameter until a fetch has produced messages. Milliseconds are cut to
		// whole seconds, so 1,500 ms becomes 1.
		if (lastFacebookRequestTime > 0)
		{
			url += ("&since=" + (lastFacebookRequestTime / 1000l));
		}
		currentFacebookRequestTime = System.currentTimeMillis();
		
		return url;
    }
	
	protected String getFacebookSearchParams()
    {
    	// The keywords are percent-encoded as UTF-8, with spaces written as %20.
    	try {
    		// URLEncoder writes spaces as +, so "a b" becomes a+b and then a%20b.
    		return URLEncoder.encode(requestor.getPrimaryShow().getFacebookKeywords(), "UTF-8").replace("+", "%20");
    	} catch (UnsupportedEncodingException e) {
    		// Java requires every platform to support UTF-8, so this checked exception is only
    		// rethrown unchecked.
    		throw new RuntimeException(e);
    	}
    }
}
