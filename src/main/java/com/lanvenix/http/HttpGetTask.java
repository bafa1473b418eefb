/*
 * Task whose request is built by whichever builder HttpGetRequest currently holds, so installing
 * another builder changes requests built afterwards.
 */
package com.lanvenix.http;

import android.content.Context;

public class HttpGetTask<Progress, Result> extends BaseHttpTask<Progress, Result> {
  public HttpGetTask(Context context, String url, IDataConverter<Result> dataConverter) {
    super(context, url, dataConverter);
  }
  
  @Override
  protected BaseHttpRequest<Result> buildHttpRequest(Context context, String url, IDataConverter<Result> converter) {
    return HttpGetRequest.<Result> getRequestBuilder().buildRequest(context, url, converter);
  }
}
