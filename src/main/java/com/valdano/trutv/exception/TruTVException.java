/*
 * Checked exception for failures in the app's own logic; each constructor passes a message, a
 * cause, or both straight to Exception.
 */
package com.valdano.trutv.exception;

public class TruTVException extends Exception {

	private static final long serialVersionUID = 1L;

	public TruTVException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TruTVException(String detailMessage) {
		super(detailMessage);
	}

	public TruTVException(Throwable throwable) {
		super(throwable);
	}

}
