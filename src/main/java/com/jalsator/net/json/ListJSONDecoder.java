/*
 * Decodes a paged-list envelope holding an "items" array and a "total" count into a ListResult.
 * The items are decoded by the array decoder given at construction, and the inherited entry points
 * route text and arrays to this method.
 */
package com.jalsator.net.json;

import com.jalsator.data.ListResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListJSONDecoder<T> extends AbstractJSONDecoder<ListResult<T>>
{
  //=============================================================|
  // PROTECTED :: VARIABLES                                      |
  //=============================================================|
  
  protected IJSONArrayDecoder m_decoder;
  
  //=============================================================|
  // IJSONDecoder :: DECODER                                     |
  //=============================================================|
  
  public ListResult<T> decode(JSONObject p_input) throws RuntimeException
  {
    ListResult<T> result = new ListResult<T>();
    
    try
    {
      // A missing or non-array "items" makes getJSONArray throw, which fails the whole envelope.
      result.items = (ArrayList<T>)m_decoder.decode(p_input.getJSONArray("items"));
      // optInt gives 0 when "total" is missing, so {"items":[]} yields an empty list with total 0.
      result.total = p_input.optInt("total");
      
      return result;
    }
    
    catch(Throwable e)
    {
      // Only the message is kept; the original exception is not attached as a cause.
      throw new RuntimeException(e.getMessage());
    }
  }
  
  //=============================================================|
  // CONSTRUCTOR                                                 |
  //=============================================================|
  
  public ListJSONDecoder(IJSONArrayDecoder p_decoder)
  {
    super();

    m_decoder = p_decoder;
  }
}
