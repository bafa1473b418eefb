/*
 * Two constructors, with and without a cause, both passing the message to Exception.
 */
package com.lanvenix.twitter;

/**
 * A Twitter call that failed; the message is the text shown to the user.
 */
public class TwitterException extends Exception {

	public TwitterException(String message) {
		super(message);
	}

	public TwitterException(String message, Throwable cause) {
		super(message, cause);
	}
}
