/*
 * Treats a JSON object as a map and turns its values into a list, decoding each value with the
 * delegate and dropping the keys. An array input produces one such list per element, giving a list
 * of lists. Values that fail to decode are skipped rather than failing the whole result.
 */
package com.jalsator.net.json;

import com.jalsator.net.IStringDecoder;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HashMapToArrayListJSONDecoder<T> implements IStringDecoder
{
  //=============================================================|
  // PROTECTED :: VARIABLES                                      |
  //=============================================================|
  
  protected IJSONDecoder m_decoder;
  
  //=============================================================|
  // PUBLIC :: METHODS                                           |
  //=============================================================|
  
  public Object decode(String p_input) throws Throwable
  {   
    try
    {
      Object object = new JSONTokener(p_input).nextValue();
      Object decoded;
      
      // A top-level value that is not an object is cast to JSONArray, so a bare string or number
      // throws ClassCastException.
      if(object instanceof JSONObject)
      {
        decoded = decode((JSONObject)object);
      }
      
      else
      {
        decoded = decode((JSONArray)object);
      }
      
      return decoded;
    }
    
    catch(Throwable e)
    {
      throw e;
    }
  }
  
  public ArrayList<T> decode(JSONObject p_input) throws RuntimeException
  {
    try
    {
      ArrayList<T> result = new ArrayList<T>();
      // List order follows the order in which p_input.keys() returns the keys.
      Iterator<?> itr = p_input.keys();
      String key;
      
      while(itr.hasNext())
      {
        try
        {
          key = (String)itr.next();
          // opt returns null for a missing key, and whatever the delegate returns, null included,
          // is added to the list.
          result.add((T)m_decoder.decode(p_input.opt(key)));
        }
        
        catch(Exception e)
        {
          continue;
        }
      }
      
      return result;
    }
    
    catch(Throwable e)
    {
      // Only the message survives the wrap; the original exception and its stack trace are not
      // attached as a cause.
      throw new RuntimeException(e.getMessage());
    }
  }
  
  public ArrayList<?> decode(JSONArray p_value) throws Throwable
  {
    try
    {      
      ArrayList<T> result = new ArrayList<T>();
      
      for(int i = 0; i < p_value.length(); i++)
      {
        try
        {
          // Each element becomes a whole list of its values; an element that is not an object is
          // skipped.
          result.add((T)decode(p_value.getJSONObject(i)));
        }
        
        catch(Throwable e)
        {
          // skip items that fail to decode
        }
      }
      
      return result;
    }
    
    catch(Throwable e)
    {
      throw e;
    }
  }
  
  //=============================================================|
  // CONSTRUCTOR                                                 |
  //=============================================================|
  
  public HashMapToArrayListJSONDecoder(IJSONDecoder decoder)
  {
    super();

    m_decoder = decoder;
  }
}
