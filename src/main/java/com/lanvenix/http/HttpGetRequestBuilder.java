/*
 * Default factory for HttpGetRequest, replaceable through HttpGetRequest.setRequestBuilder to
 * supply other instances.
 */
package com.lanvenix.http;

import android.content.Context;

public class HttpGetRequestBuilder {
  public <T> HttpGetRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
    return new HttpGetRequest<T>(context, url, converter);
  }
}
