/*
 * Default factory for HttpDeleteRequest; another builder installed with setRequestBuilder can
 * supply different instances.
 */
package com.lanvenix.http;

import android.content.Context;

public class HttpDeleteRequestBuilder {
  public <T> HttpDeleteRequest<T> buildRequest(Context context,
      String url, IDataConverter<T> converter) {
    return new HttpDeleteRequest<T>(context, url, converter);
  }
}
