/*
 * Builds an HTTP GET on top of BaseHttpRequest. A static, replaceable HttpGetRequestBuilder
 * creates the instances HttpGetTask uses. Its accessors are synchronized, so a builder installed
 * on one thread is seen by others.
 */
package com.lanvenix.http;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpGetRequest<Result> extends BaseHttpRequest<Result> {
  private static HttpGetRequestBuilder requestBuilder = new HttpGetRequestBuilder();
  
  public static synchronized HttpGetRequestBuilder getRequestBuilder() {
    return requestBuilder;
  }
  
  public static synchronized void setRequestBuilder(HttpGetRequestBuilder builder) {
    requestBuilder = builder;
  }
  
  /**
   * Only the context is given here; no url or converter is supplied.
   */
  public HttpGetRequest(Context context) {
    super(context);
  }
  
  public HttpGetRequest(Context context, String url, IDataConverter<Result> dataConverter) {
    super(context, url, dataConverter);
  }
  
  @Override
  protected HttpUriRequest buildHttpUriRequest(String url) {
    return new HttpGet(url);
  }

}
