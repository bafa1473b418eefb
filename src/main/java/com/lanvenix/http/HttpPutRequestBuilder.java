/*
 * Default factory for HttpPutRequest, replaceable through HttpPutRequest.setRequestBuilder to
 * supply other instances.
 */
package com.lanvenix.http;

import android.content.Context;

public class HttpPutRequestBuilder {
  public <T> HttpPutRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
    return new HttpPutRequest<T>(context, url, converter);
  }
}
