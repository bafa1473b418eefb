/*
 * Contract for turning a JSON array into a list of decoded items.
 */
package com.jalsator.net.json;

import java.util.ArrayList;

import org.json.JSONArray;

public interface IJSONArrayDecoder
{
  public ArrayList<?> decode(JSONArray p_value) throws Throwable;
}
