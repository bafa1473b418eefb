/*
 * Builds an HTTP PUT for BaseEntityEnclosingRequest through buildEntityEnclosingRequestBase. A
 * static, replaceable builder makes the instances that HttpPutTask uses. Its accessors are
 * synchronized, so a builder set on one thread is seen by others.
 */
package com.lanvenix.http;

import android.content.Context;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPut;

public class HttpPutRequest<Result> extends BaseEntityEnclosingRequest<Result> {
  
  // Members
  private static HttpPutRequestBuilder requestBuilder = new HttpPutRequestBuilder();
  
  public static synchronized HttpPutRequestBuilder getRequestBuilder() {
    return requestBuilder;
  }
  
  public static synchronized void setRequestBuilder(HttpPutRequestBuilder builder) {
    requestBuilder = builder;
  }
  
  /**
   * Delegates with a null url and a null converter.
   */
  public HttpPutRequest(Context context) {
    this(context, null, null);
  }
  
  public HttpPutRequest(Context context, String url, IDataConverter<Result> dataConverter) {
    super(context, url, dataConverter);
  }
  
  @Override
  protected HttpEntityEnclosingRequestBase buildEntityEnclosingRequestBase(String url) {
    return new HttpPut(url);
  }
}
