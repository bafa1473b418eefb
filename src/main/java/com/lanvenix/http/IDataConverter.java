/*
 * Turns a loaded Data into the caller's result type; NO_CONVERSION passes the Data through
 * unchanged.
 */
package com.lanvenix.http;

public interface IDataConverter<Result> {
  // Constants
  public static IDataConverter<Data> NO_CONVERSION = new IdentityConverter();
  
  // Methods
  public Result convert(Data data) throws Exception;
}
