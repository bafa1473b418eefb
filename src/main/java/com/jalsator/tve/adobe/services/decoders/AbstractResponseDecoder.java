/*
 * Adapts an OkHttp response for subclasses: the public decode reads the status code, message and
 * whole body as text and hands them to the abstract three-argument decode. Its return value
 * becomes the decoded result. convertToJSONObject helps subclasses parse a body.
 */
package com.jalsator.tve.adobe.services.decoders;

import com.jalsator.net.okhttp.IOkHTTPResponseDecoder;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base class for response decoders.
 *
 */
abstract public class AbstractResponseDecoder implements IOkHTTPResponseDecoder
{
	/** constructor */
	public AbstractResponseDecoder() {}
	
	//
	// PUBLIC METHODS
	//

    @Override
    public Object decode(Response p_response) throws Throwable
    {
		Object result = this.decode(
			p_response.code(),
			p_response.message(),
			p_response.body().string()
		);
		
    	return result;
    }
    
	//
	// PROTECTED METHODS
	//
	
	abstract protected Object decode(int p_code, String p_message, String p_body) throws Throwable;
    
    protected JSONObject convertToJSONObject(String p_value) throws Throwable
    {
    	JSONTokener tokener = new JSONTokener(p_value);
    	// nextValue reads only the first JSON value; if that is an array or string, the cast below
    	// throws ClassCastException.
    	Object value = tokener.nextValue();
    	
    	// Exception thrown if object not found
    	return (JSONObject)value;
    }
}
