package com.jalsator.tve.adobe.services.codes;

/**
 * Error code values for the getAuthN service.
 *
 */
public class GetAuthNErrorCode
{
	/** constructor */
	private GetAuthNErrorCode() {}
	
	//
	// PUBLIC STATIC PROPERTIES
	//

	/** The regCode is found but has expired, so user must request a new one. */
	public static final int TOKEN_EXPIRED = 410;
	
	/** The regCode not found in system. */
	public static final int TOKEN_NOT_FOUND = 404;
}
