/*
 * Base for chat sources that poll a URL over HTTP and buffer the converted messages in a queue for
 * a consumer. fetch asks the subclass for a URL and runs an HttpGetTask with the subclass's
 * converter. On completion, non-empty results go to addMessages, which subclasses override to
 * record paging state before queuing. A null result is reported to the requestor as an error.
 */
package com.valdano.trutv.chat;

import android.content.Context;

import com.valdano.trutv.model.ChatMessage;
import com.lanvenix.http.BaseHttpRequest;
import com.lanvenix.http.HttpGetTask;
import com.lanvenix.http.IDataConverter;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

abstract public class MessageFetcher
{
	protected Queue<ChatMessage> chatMessages = new ConcurrentLinkedQueue<ChatMessage>();
	protected final MessageRequestor requestor;
	protected final IDataConverter<List<ChatMessage>> converter;
	
	public MessageFetcher(MessageRequestor requestor, IDataConverter<List<ChatMessage>> converter) {
		this.requestor = requestor;
		this.converter = converter;
	}
	
	protected void addMessages(List<ChatMessage> messages)
    {
    	chatMessages.addAll(messages);
    }
	
	public boolean hasMessages()
    {
    	return !chatMessages.isEmpty();
    }
    
    public ChatMessage getNextMessage()
    {
    	// Queue.remove throws NoSuchElementException when the queue is empty, so call hasMessages
    	// first.
    	return chatMessages.remove();
    }
	
	protected abstract String getServiceRequestUrl();

	public void fetch(Context context)
    {
		// The URL is built before the request runs, which is when subclasses stamp their request
		// time.
		LoadChatDataTask loadChatDataTask = new LoadChatDataTask(context, getServiceRequestUrl());
		loadChatDataTask.execute();
    }
	
	protected class LoadChatDataTask extends HttpGetTask<Void, List<ChatMessage>>
    {
    	public LoadChatDataTask(Context context, String url)
    	{
    		super(context, url, converter);
    	}
    	
    	@Override
    	public void onPostExecute(List<ChatMessage> newMessages)
    	{
    		if (newMessages != null)
    		{
    			if(!newMessages.isEmpty()) {
    				addMessages(newMessages);
    			}
    		}
    		else
    		{
    			requestor.notifyErrorLoadingMessages(getError());
    		}
    	}
    	
    	@Override
    	protected void configureHttpRequest(BaseHttpRequest<List<ChatMessage>> request)
    	{
    		super.configureHttpRequest(request);
    		// Caching is turned off so that each poll goes to the network instead of returning an
    		// earlier response.
    		request.setUsingCache(false);
    	}
    }
}
