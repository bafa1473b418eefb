/*
 * Base class for decoders that turn JSON text or parsed JSON into model objects. A subclass
 * implements only the single-object decode. Every other entry point parses or inspects the input,
 * routes objects to that method, and maps arrays element by element into an ArrayList.
 */
package com.jalsator.net.json;

import com.jalsator.net.IObjectDecoder;
import com.jalsator.net.IStringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbstractJSONDecoder<M> implements IStringDecoder, IObjectDecoder, IJSONObjectDecoder, IJSONArrayDecoder, IJSONDecoder
{
  //=============================================================|
  // PUBLIC :: VARIABLES                                         |
  //=============================================================|
  
  public boolean expectsArray = false;
  
  //=============================================================|
  // IJSONDecoder :: DECODER                                     |
  //=============================================================|
  
  public Object decode(Object p_input) throws Throwable
  {
    // An already parsed value (such as a map's value) goes to the form that reads it.
    if(p_input instanceof JSONObject) return decode((JSONObject)p_input);
    if(p_input instanceof JSONArray) return decode((JSONArray)p_input);
    // Strings, numbers and other non-container values yield null.
    return null;
  }
  
  public Object decode(String p_input) throws Throwable
  {   
    Object object = new JSONTokener(p_input).nextValue();
    Object decoded = null;
    JSONArray json;
    
    if(object instanceof JSONObject)
    {
      if(expectsArray)
      {
        json = new JSONArray();
        json.put(object);
        decoded = decode(json);
      }
      
      else
      {
        decoded = decode((JSONObject)object);
      }
    }
    
    else
    {
      // Any top-level value that is not an object is cast to JSONArray, so a bare string or number
      // throws ClassCastException.
      decoded = decode((JSONArray)object);
    }
    
    return decoded;
  }
  
  public ArrayList<?> decode(JSONArray p_value) throws Throwable
  {
    try
    {
      ArrayList<M> result = new ArrayList<M>();
      
      for(int i = 0; i < p_value.length(); i++)
      {
        try
        {
          // getJSONObject throws for an element that is not an object; the catch below drops it,
          // so the list can be shorter than the array.
          result.add((M)decode(p_value.getJSONObject(i)));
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
  
  /**
   * The only method a subclass must supply: it maps one JSON object to one model.
   */
  public abstract Object decode(JSONObject p_input) throws Throwable;
}
