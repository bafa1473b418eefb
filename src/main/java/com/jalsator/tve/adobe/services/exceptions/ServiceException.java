package com.jalsator.tve.adobe.services.exceptions;

/**
 * An extension of {@link Throwable} with a code value.
 * 
 */
public class ServiceException extends Throwable
{
	//
	// PROPERTIES
	//

    /** The error code for this throwable. */
    protected int m_code;
    
    //
    // CONSTRUCTOR
    //

    /** constructor */
    public ServiceException(int p_code, String p_message) 
    {
        // The code is kept apart from the message so callers can branch on values such as those in
        // the error code classes.
        super(p_message);

        m_code = p_code;
    }

    //
    // ACCCESORS
    //
    
    /** @return The error code for this throwable. */
    public int getCode()
    {
        return m_code;
    }
}
