/*
 * Default factory for HttpPostRequest, replaceable through HttpPostRequest.setRequestBuilder to
 * supply other instances.
 */
package com.lanvenix.http;

import android.content.Context;

public class HttpPostRequestBuilder {
  public <T> HttpPostRequest<T> buildRequest(Context context,
      String url, IDataConverter<T> converter) {
    return new HttpPostRequest<T>(context, url, converter);
  }
}
