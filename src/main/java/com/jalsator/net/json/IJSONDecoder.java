/*
 * Full decoder contract: accepts raw text, an already parsed value, a single object, or an array,
 * and returns the decoded result for each.
 */
package com.jalsator.net.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IJSONDecoder
{
  public Object decode(Object p_input)  throws Throwable;
  public Object decode(String p_input) throws Throwable;
  public Object decode(JSONObject p_input) throws Throwable;
  public ArrayList<?> decode(JSONArray p_value) throws Throwable;
}
