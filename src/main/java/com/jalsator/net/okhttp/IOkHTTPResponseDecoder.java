/*
 * Turns an OkHttp Response into a result object, possibly throwing any Throwable.
 */
package com.jalsator.net.okhttp;

import com.squareup.okhttp.Response;

public interface IOkHTTPResponseDecoder
{
  Object decode(Response p_response) throws Throwable;
}
