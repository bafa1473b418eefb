/*
 * Turns a Data into a JSONTokener by first converting it to text with the shared TextConverter
 * instance, then wrapping that string.
 */
package com.lanvenix.http;

import org.json.JSONTokener;

class GenericJSONConverter implements IDataConverter<JSONTokener> {
  static GenericJSONConverter instance = new GenericJSONConverter();
  
  public JSONTokener convert(Data data) throws Exception {
    String s = TextConverter.instance.convert(data);
    return new JSONTokener(s);
  }
  
}
