/*
 * Contract for turning one JSON object into one decoded value.
 */
package com.jalsator.net.json;

import org.json.JSONObject;

public interface IJSONObjectDecoder
{
  public Object decode(JSONObject p_value) throws Throwable;
}
