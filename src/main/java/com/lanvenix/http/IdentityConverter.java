/*
 * Converter that returns the given Data itself, for callers that want the raw Data.
 */
package com.lanvenix.http;

public class IdentityConverter implements IDataConverter<Data> {
  public Data convert(Data data) {
    return data;
  }
}
