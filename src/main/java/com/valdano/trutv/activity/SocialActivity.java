/*
 * Runs a social feed tab that polls several message sources and trickles their messages into a
 * list. A Handler with two message kinds drives two loops while chat_active is set:
 * REQUEST_CHAT_DATA asks one fetcher at a time, in rotation, every 5 seconds, and
 * SHOW_NEXT_MESSAGE takes a message from a randomly chosen ready fetcher and inserts it at the
 * top. Scrolling and onPause stop both loops by clearing their queued messages; idle scroll,
 * onResume and setShow restart them. Text the user posted is remembered so the same text fetched
 * later is skipped.
 */
package com.valdano.trutv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdano.trutv.BaseActivity;
import com.valdano.trutv.R;
import com.valdano.trutv.chat.ChatAdapter;
import com.valdano.trutv.chat.DisqusMessageFetcher;
import com.valdano.trutv.chat.FacebookMessageFetcher;
import com.valdano.trutv.chat.MessageFetcher;
import com.valdano.trutv.chat.MessageRequestor;
import com.valdano.trutv.chat.TruTVDisqus;
import com.valdano.trutv.chat.TweetRiverFetcher;
import com.valdano.trutv.model.ChatMessage;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.ui.EmptyViewUtil;
import com.lanvenix.http.HttpErrorDialogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocialActivity extends BaseActivity implements MessageRequestor {

	/**
	 * This id shares the value 0 with SHOW_NEXT_MESSAGE, but one is a dialog id and the other a
	 * Handler message code, so they never meet.
	 */
	private static final int DIALOG_NO_NETWORK = 0;
	protected static final int REQUEST_CHAT_DATA = 1;
	protected static final int SHOW_NEXT_MESSAGE = 0;
	
	protected ArrayAdapter<ChatMessage> adapter;
	protected ListView chatList;
	protected TTVShow show;
	protected Handler handler;
	protected boolean chat_active = false;
	protected boolean liveConversation;
	private String tallavexSection;
	private List<ChatMessage> userMessages = new ArrayList<ChatMessage>();
	private boolean errorDialogDisplayed;
	private List<MessageFetcher> messageFetchers = new ArrayList<MessageFetcher>();
	/**
	 * Index of the fetcher polled next; it wraps to 0 after the last one.
	 */
	private int messageFetcherIndex = 0;
	
	/**
	 * While chat_active is false, a message is swallowed without rescheduling, so its loop stops
	 * until resumeChat starts it again.
	 */
	protected Handler.Callback handlerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (chat_active) {
				switch (msg.what) {
    			case SHOW_NEXT_MESSAGE:
    				showNextMessage();
					break;
    			case REQUEST_CHAT_DATA:
    				requestChatData();
    				break;
				}
			}
			return true;
		}
	};
	
	/**
	 * Expects the clicked view's tag to hold the ChatMessage to share.
	 */
	private View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			shareMessage((ChatMessage) v.getTag());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_list);
		
		liveConversation = getIntent().getBooleanExtra("liveConversation", false);
		// The Disqus fetcher is added only for live conversations, so the list holds two or three
		// fetchers.
		if (liveConversation) {
			messageFetchers.add(new DisqusMessageFetcher(this, TruTVDisqus.getLiveConversationThreadID()));
		}
		messageFetchers.add(new FacebookMessageFetcher(this));
		messageFetchers.add(new TweetRiverFetcher(this));
		
		tallavexSection = getIntent().getStringExtra("tallavex_section_key");
		
		handler = new Handler(handlerCallback);
		
		adapter = new ChatAdapter(this, sendClickListener);
		
		chatList = (ListView) findViewById(android.R.id.list);
		chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any movement pauses the feed and coming to rest resumes it, so messages are not
				// inserted during a fling.
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pauseChat();
				}
				else {
					resumeChat();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//do nothing
			}
		});
		chatList.setAdapter(adapter);
		chatList.setEmptyView(findViewById(android.R.id.empty));
		
		show = getIntent().getParcelableExtra("show");
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pauseChat();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		errorDialogDisplayed = false;
		// Without a show, the loops do not start here; setShow starts them once a show arrives.
		if( show != null ) {
			EmptyViewUtil.showLoadingSpinner(chatList.getEmptyView());
			resumeChat();
		}

	}
	
	public void setShow(TTVShow show) {
		// Null shows, and shows equal to the current one, are ignored, so repeated calls do not
		// restart anything.
		if (show != null && !show.equals(this.show)){
			this.show = show;
			resumeChat();
		}
	}
	
	protected void pauseChat(){
		handler.removeMessages(REQUEST_CHAT_DATA);
		handler.removeMessages(SHOW_NEXT_MESSAGE);
		chat_active = false;
	}
	
	protected void resumeChat(){
		chat_active = true;
		// The hasMessages checks keep two copies of a loop from running at once. The first message
		// appears after 2 seconds, while data is requested at once.
		if(!handler.hasMessages(SHOW_NEXT_MESSAGE)) {
			handler.sendEmptyMessageDelayed(SHOW_NEXT_MESSAGE, 
					2000); //2 seconds
		}
		if(!handler.hasMessages(REQUEST_CHAT_DATA)) {
			handler.sendEmptyMessage(REQUEST_CHAT_DATA);
		}
	}
	
	public void commentHereClicked(View v) {
		Intent intent=new Intent(SocialActivity.this,ConversationPostActivity.class );
		intent.putExtra("disqus_thread_id", TruTVDisqus.getLiveConversationThreadID());
		intent.putExtra("default_message", "");
		intent.putExtra("disqusDisabled", !liveConversation);
		intent.putExtra("show", show);
		intent.putExtra("tallavex_section_key", tallavexSection);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
	}
	
	protected String getDefaultPostMessage() {
		return show == null ? null : show.getForcedHashTag();
	}
	
	/**
	 * Adds the next ready messages to the adapter (up to 20 when the list is empty, otherwise one)
	 * and schedules the next call with a delay based on the last message's length
	 */
	private void showNextMessage() {
		// only while the list is scrolled to the top
		if(chatList.getFirstVisiblePosition() == 0) {
			// An empty list is filled with up to 20 messages in one pass; after that, one is added
			// per pass.
			int messageCount = 1;
			int nextMessageDelay = 2000; // 2 second
			if(chatList.getAdapter().isEmpty()) {
				messageCount = 20;
			}
			for(int i = 0; i < messageCount && areMessagesReady(); i++) {
				ChatMessage chatMessage;
					chatMessage = getNextMessage();
					addMessageToList(chatMessage);
				// The delay comes from the batch's last message, using integer division: 130
				// characters give 5000 ms, 60 give 2000, and 10 give 0, raised to 1000. If nothing
				// was ready, the delay stays 2000.
				nextMessageDelay = Math.min(Math.max(
						1000, // minimum 1 second
						(chatMessage.getMessage().length() / 25) * 1000 // 1 second per 25 characters 
						), 5000); // maximum 5 seconds
			}
			// Rescheduled only while at the top; otherwise the display loop stops until resumeChat
			// runs.
			handler.sendEmptyMessageDelayed(SHOW_NEXT_MESSAGE, nextMessageDelay);
		}
	}

	private void addMessageToList(ChatMessage chatMessage) {
		// User-posted messages are always kept, and a fetched message with exactly the same text
		// as one of them is dropped.
		boolean userDuplicate = false;
		if (chatMessage.isUserPosted() == true) {
			userMessages.add(chatMessage);
		} else {
			for (ChatMessage msg : userMessages) {
				if (msg.getMessage().equals(chatMessage.getMessage())) {
					userDuplicate = true;
					break;
				}
			}
		}
		if (!(userDuplicate)) {
			adapter.insert(chatMessage, 0);
			// Selecting row 1 and then smooth-scrolling to 0 keeps the old top row in place while
			// the new one slides into view.
			if(adapter.getCount() > 1) { 
				chatList.setSelection(1);
			}
			chatList.smoothScrollToPosition(0);
		}
	}
	
	private ChatMessage getNextMessage() {
		List<MessageFetcher> availableSources = new ArrayList<MessageFetcher>();
		for(MessageFetcher fetcher : messageFetchers) {
			if (fetcher.hasMessages()) {
				availableSources.add(fetcher);
			}
		}
		// Callers check areMessagesReady first, because with no ready source this list is empty.
		// Each ready source has an equal chance.
		int index = (int) (Math.random() * availableSources.size());
		return availableSources.get(index).getNextMessage();
	}
	
	private boolean areMessagesReady() {
		for(MessageFetcher fetcher : messageFetchers) {
			if (fetcher.hasMessages()) {
				return true;
			}
		}
		return false;
	}
	
	private void requestChatData() {
		// Only one fetcher is polled per pass, so with three fetchers each is asked every 15
		// seconds.
		messageFetchers.get(messageFetcherIndex).fetch(this);
		messageFetcherIndex++;
		if(messageFetcherIndex >= messageFetchers.size()) {
			messageFetcherIndex = 0;
		}
		// Always rescheduled; only pauseChat removing the message ends this loop.
		handler.sendEmptyMessageDelayed(REQUEST_CHAT_DATA, 5000);
	}
	
	public void shareMessage( ChatMessage message ) {
		// Quotes the message in retweet form, for example "RT @name: hello".
		String textMessage = "RT @"+message.getDisplayName()+": "+message.getMessage();
		Intent intent = new Intent(this,ConversationPostActivity.class);
		intent.putExtra("default_message", textMessage);
		intent.putExtra("tallavex_section_key", tallavexSection);
        intent.putExtra("show", show);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Adds the message posted by the user to the list
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Both composer launches use request code 0, so any successful post is added through the
		// same duplicate check.
		if( requestCode == 0 ) {
			if( resultCode == RESULT_OK ) {
				ChatMessage chatMessage = data.getParcelableExtra( "chatMessage" );
				addMessageToList(chatMessage);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch( id ) {
			case DIALOG_NO_NETWORK:
				// The flag is set when the dialog is built; onResume and retry clear it.
				errorDialogDisplayed = true;
				dialog = HttpErrorDialogFactory.createNoNetworkDialog(this, new SocialHttpErrorAlertDialogListener());
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	final class SocialHttpErrorAlertDialogListener extends HttpErrorDialogFactory.HttpErrorDialogListener {

		@Override
		public void onRetryClicked() {
			// Retry fetches at once from the current rotation index, alongside the loop that is
			// already scheduled.
			errorDialogDisplayed = false;
			EmptyViewUtil.showLoadingSpinner(chatList.getEmptyView());
			requestChatData();
		}
	}

	@Override
	public TTVShow getPrimaryShow() {
		return show;
	}

	@Override
	public void notifyErrorLoadingMessages(com.lanvenix.http.Error error) {
		// Only error code 103 opens the dialog, but any error switches the empty view to
		// no-content.
		if( !errorDialogDisplayed && error != null && error.getCode() == 103 ) {
			showDialog(DIALOG_NO_NETWORK);
		}
		EmptyViewUtil.showNoContentAvailable(chatList.getEmptyView());
	}
}
