/*
 * Adapts an IJSONDecoder so that every input comes back as an ArrayList. A single object becomes a
 * one-element list, an array goes to the delegate's array decoding, and null becomes an empty
 * list. Failures in the object and array paths yield empty lists instead of exceptions.
 */
package com.jalsator.net.json;

import com.jalsator.net.IStringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ArrayListJSONDecoder<M> implements IStringDecoder, IJSONObjectDecoder
{
  //=============================================================|
  // PROTECTED :: VARIABLES                                      |
  //=============================================================|
  
  protected IJSONDecoder m_decoder;
  
  //=============================================================|
  // PUBLIC :: METHODS                                           |
  //=============================================================|
  
  @SuppressWarnings("unchecked")
	public Object decode(JSONObject p_value) throws Throwable
  {
    // If the delegate throws, the empty list is returned, so a bad object reads the same as no
    // data.
    ArrayList<?> decoded = null;
    
    decoded = new ArrayList<Object>();
    
    try
    {
      ((ArrayList<Object>)decoded).add((Object)m_decoder.decode(p_value));
    }
    
    catch(Throwable e)
    {
      
    }
    
    return decoded;
  }
  
  public Object decode(String p_input) throws Throwable
  {   
    // Parsed input goes through decode(Object), which chooses the object or array path.
    return decode(new JSONTokener(p_input).nextValue());
  }
  
  public ArrayList<M> decode(Object p_value) throws Throwable
  {
    try
    {
      ArrayList<M> decoded;
      
      // JSONTokener yields JSONObject.NULL rather than Java null, so this branch serves direct
      // callers only; JSONObject.NULL falls to the array cast and throws ClassCastException.
      if(p_value == null)
      {
        decoded = new ArrayList<M>();
      }
      
      else if(p_value instanceof JSONObject)
      {
        decoded = (ArrayList<M>)decode((JSONObject)p_value);
      }
      
      else
      {
        decoded = decode((JSONArray)p_value);
      }
      
      return decoded;
    }
    
    catch(Throwable e)
    {
      throw e;
    }
  }
  
  public ArrayList<M> decode(JSONArray p_value) throws Throwable
  {
    ArrayList<M> decoded;
    
    try
    {
      // The cast is unchecked, so element types are not verified here; a delegate failure gives an
      // empty list below.
      decoded = (ArrayList<M>)m_decoder.decode(p_value);
    }
    
    catch(Throwable e)
    {
      decoded = new ArrayList<M>();
    }
    
    return decoded;
  }
  
  //=============================================================|
  // CONSTRUCTOR                                                 |
  //=============================================================|
  
  public ArrayListJSONDecoder(IJSONDecoder p_decoder)
  {
    super();
    
    m_decoder = p_decoder;
  }
}
