/*
 * Holds one post as a value that is set once in the constructor and only read afterwards.
 * createdDate can be null when the converter could not parse the post's time.
 */
package com.valdano.disqus;

import java.util.Date;

/**
 * One post of a Disqus thread.
 */
public class DisqusComment {

	private final String messageID;
	private final String displayName;
	private final String message;
	private final Date createdDate;

	public DisqusComment(String messageID, String displayName, String message, Date createdDate) {
		this.messageID = messageID;
		this.displayName = displayName;
		this.message = message;
		this.createdDate = createdDate;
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
}
