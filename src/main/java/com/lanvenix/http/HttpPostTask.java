/*
 * Task whose request comes from the builder HttpPostRequest currently holds, so installing another
 * builder changes the requests built afterwards.
 */
package com.lanvenix.http;

import android.content.Context;

public class HttpPostTask<Progress, Result> extends BaseHttpTask<Progress, Result> {
  public HttpPostTask(Context context, String url, IDataConverter<Result> dataConverter)
  {
    super(context, url, dataConverter);
  }
  
  @Override
  protected BaseHttpRequest<Result> buildHttpRequest(Context context, String url,
      IDataConverter<Result> converter)
  {
    return HttpPostRequest.<Result>getRequestBuilder().buildRequest(context, url, converter);
  }

}
