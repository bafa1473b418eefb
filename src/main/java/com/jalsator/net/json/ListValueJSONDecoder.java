/*
 * Pulls one named array property out of each JSON object and decodes it with the given array
 * decoder. For example, with property "tags", the input {"tags":[...]} yields the delegate's list
 * for that array.
 */
package com.jalsator.net.json;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListValueJSONDecoder<T> extends AbstractJSONDecoder<T>
{
  //=============================================================|
  // PROTECTED :: VARIABLES                                      |
  //=============================================================|
  
  protected IJSONArrayDecoder m_decoder;
  /**
   * Key looked up in every decoded object; it is fixed at construction.
   */
  protected String m_property;
  
  //=============================================================|
  // IJSONDecoder :: DECODER                                     |
  //=============================================================|
  
  public ArrayList<?> decode(JSONObject p_input) throws RuntimeException
  {
    try
    {
      // A missing key or a non-array value makes getJSONArray throw, which is rethrown as a
      // RuntimeException carrying only the message.
      return m_decoder.decode(p_input.getJSONArray(m_property));
    }
    
    catch(Throwable e)
    {
      throw new RuntimeException(e.getMessage());
    }
  }
  
  //=============================================================|
  // CONSTRUCTOR                                                 |
  //=============================================================|
  
  public ListValueJSONDecoder(String p_property, IJSONArrayDecoder p_decoder)
  {
    super();

    m_decoder = p_decoder;
    m_property = p_property;
  }
}
