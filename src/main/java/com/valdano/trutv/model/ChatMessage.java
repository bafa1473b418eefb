/*
 * Chat message from Twitter, Facebook or Disqus that can be sent through a Parcel. Every
 * constructor except the Parcel one chains to the six-argument constructor. The Disqus form keeps
 * the comment's ID and creation time and marks the message as not user-posted. The three-argument
 * form has no ID, stamps the current time and marks the message as user-posted. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.valdano.trutv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdano.disqus.DisqusComment;

import java.util.Date;

public class ChatMessage implements Parcelable {

	private final String messageID;
	private final String message;
	private final String displayName;
	private final MessageSource source;
	private final boolean userPosted;
	private Date createdDate;
	
	public ChatMessage(String pMessageID, String pDisplayName, String pMessage, Date pCreatedDate, MessageSource pSource, boolean pUserPosted) {
		this.messageID = pMessageID;
		this.displayName = pDisplayName;
		this.message = pMessage;
		this.createdDate = pCreatedDate;
		this.source = pSource;
		this.userPosted = pUserPosted;
	}
	
	public ChatMessage(String pMessageID, String pDisplayName, String pMessage, Date pCreatedDate, MessageSource pSource) {
		this(pMessageID, pDisplayName, pMessage, pCreatedDate, pSource, false);
	}
	
	public ChatMessage(String pUser, String pMessage, MessageSource pSource) {
		this(null, pUser, pMessage, new Date(), pSource, true);
	}

	public ChatMessage(DisqusComment comment) {
		this(comment.getMessageID(), comment.getDisplayName(), comment.getMessage(), comment.getCreatedDate(), MessageSource.DISQUS);
	}
	
	public String getMessageID() {
		return messageID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getMessage() {
		return message;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public MessageSource getSource() {
		return source;
	}
	

	public boolean isUserPosted() {
		return userPosted;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(messageID);
		dest.writeString(message);
		dest.writeString(displayName);
		// createdDate must be non-null here, since getTime is called on it; the time travels as
		// epoch milliseconds.
		dest.writeLong(createdDate.getTime());
		// The enum travels as its name and is restored with valueOf, so source must be non-null
		// and a renamed constant will not match a name already written.
		dest.writeString(source.name());
		// The boolean is written as the string "true" or "false" and read back with
		// Boolean.parseBoolean.
		dest.writeString(Boolean.toString(userPosted));
	}
	
	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
		public ChatMessage createFromParcel(Parcel in) {
			return new ChatMessage(in);
	 	}
	 
		public ChatMessage[] newArray(int size) {
	    	return new ChatMessage[size];
	    }
   };

	/**
	 * Reads fields in exactly the order writeToParcel writes them; message comes before
	 * displayName, which is the reverse of the constructor argument order.
	 */
	public ChatMessage(Parcel source) {
		this.messageID = source.readString();
		this.message = source.readString();
		this.displayName = source.readString();
		this.createdDate = new Date(source.readLong());
		this.source = MessageSource.valueOf(source.readString());
		this.userPosted = Boolean.parseBoolean(source.readString());
		
	}

	public enum MessageSource {
		TWITTER,
		FACEBOOK,
		DISQUS
	}
}
