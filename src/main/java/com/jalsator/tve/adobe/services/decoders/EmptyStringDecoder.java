package com.jalsator.tve.adobe.services.decoders;

import com.jalsator.tve.adobe.services.exceptions.ServiceException;

/**
 * Decode the response body string into true/false based on matching expectations.
 *
 */
public class EmptyStringDecoder extends AbstractResponseDecoder
{
	//
	// PROPERTIES
	//
	
	/** The exected status code. */
	protected int m_successCode;
	
	//
	// CONSTRUCTOR
	//	
	
	/** constructor */
	public EmptyStringDecoder(int p_successCode)
	{
		m_successCode = p_successCode;
	}
    
	//
	// PROTECTED METHODS
	//
	
	@Override
	protected Object decode(int p_code, String p_message, String p_body) throws Throwable
    {
    	Object result = null;
    	
		// Any status other than the expected one, including another 2xx, is thrown as a failure.
		if (p_code == m_successCode)
		{
			result = true;
		}
		else
		{
			// The HTTP status and reason phrase become the exception's code and message.
			throw new ServiceException(p_code, p_message);
		}
    	
    	return result;
    }
}
