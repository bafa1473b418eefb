/*
 * Builds an HTTP DELETE on top of BaseHttpRequest and calls setUsingCache(false) for every
 * instance. A static, replaceable builder creates the instances that HttpDeleteTask uses. Its
 * accessors are synchronized, so a builder installed on one thread is seen by others.
 */
package com.lanvenix.http;

import android.content.Context;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpDeleteRequest<Result> extends BaseHttpRequest<Result> {
  
  // Members
  private static HttpDeleteRequestBuilder requestBuilder = new HttpDeleteRequestBuilder();
  
  public static synchronized HttpDeleteRequestBuilder getRequestBuilder() {
    return requestBuilder;
  }
  
  public static synchronized void setRequestBuilder(HttpDeleteRequestBuilder builder) {
    requestBuilder = builder;
  }
  
  public HttpDeleteRequest(Context context, String url, IDataConverter<Result> dataConverter) {
    super(context, url, dataConverter);
    this.setUsingCache(false);
  }
  
  @Override
  protected HttpUriRequest buildHttpUriRequest(String url)
  {
    return new HttpDelete(url);
  }
}
