/*
 * Builds an HTTP POST for BaseEntityEnclosingRequest, which receives the HttpPost from
 * buildEntityEnclosingRequestBase. A static, replaceable builder makes the instances that
 * HttpPostTask uses. Its accessors are synchronized, so a builder set on one thread is seen by
 * others.
 */
package com.lanvenix.http;

import android.content.Context;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;

public class HttpPostRequest<Result> extends BaseEntityEnclosingRequest<Result> {
  
  //-- Members ----------------------------------------------------------------
  private static HttpPostRequestBuilder requestBuilder = new HttpPostRequestBuilder();    
  
  public static synchronized HttpPostRequestBuilder getRequestBuilder() {
    return requestBuilder;
  }
  
  public static synchronized void setRequestBuilder(HttpPostRequestBuilder builder) {
    requestBuilder = builder;
  }
  
  /**
   * Delegates with a null url and a null converter.
   */
  public HttpPostRequest(Context context) {
    this(context, null, null);
  }
  
  public HttpPostRequest(Context context, String url, IDataConverter<Result> dataConverter) {
    super(context, url, dataConverter);
  }
  
  @Override
  protected HttpEntityEnclosingRequestBase buildEntityEnclosingRequestBase(String url) {
    return new HttpPost(url);
  }
}
