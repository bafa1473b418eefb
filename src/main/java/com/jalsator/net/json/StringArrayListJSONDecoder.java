/*
 * Reads a JSON array's elements as strings in order and returns the values read so far if any read
 * fails.
 */
package com.jalsator.net.json;

import java.util.ArrayList;

import org.json.JSONArray;

public class StringArrayListJSONDecoder
{
  public ArrayList<String> decode(JSONArray p_value)
  {
    ArrayList<String> result = new ArrayList<String>();
    
    try
    {
      for(int i = 0; i < p_value.length(); i++)
      {
        // If reading index 2 fails, the result holds only elements 0 and 1.
        result.add(p_value.getString(i));
      }
    }
    
    catch(Throwable e)
    {
      // keep the values read before the failure
    }
    
    return result;
  }
}
