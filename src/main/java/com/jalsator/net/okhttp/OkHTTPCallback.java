/*
 * Receives OkHttp call results and hands them to an AsyncDataHandler on the thread that built the
 * callback. A failure or an undecoded response is posted straight to that thread. When a decoder
 * is set, decoding runs on a new background thread, which then posts its result or error through
 * the same Handler.
 */
package com.jalsator.net.okhttp;

import android.os.Handler;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.data.AsyncDataHandlerRunnable;
import com.jalsator.net.IStringDecoder;
import com.jalsator.net.StringDecoderRunnable;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkHTTPCallback implements Callback
{
  public AsyncDataHandler handler;
  public IStringDecoder stringDecoder;
  public IOkHTTPResponseDecoder responseDecoder;

  protected Handler m_threadHandler;

  public OkHTTPCallback(AsyncDataHandler p_dataHandler)
  {
    handler = p_dataHandler;
    // The no-argument Handler binds to the calling thread's Looper, so build this object on a
    // thread that has one.
    m_threadHandler = new Handler();
  }

  public OkHTTPCallback(AsyncDataHandler p_dataHandler, IStringDecoder p_decoder)
  {
    handler = p_dataHandler;
    stringDecoder = p_decoder;
    m_threadHandler = new Handler();
  }

  public OkHTTPCallback(AsyncDataHandler p_dataHandler, IOkHTTPResponseDecoder p_decoder)
  {
    handler = p_dataHandler;
    responseDecoder = p_decoder;
    m_threadHandler = new Handler();
  }

  public void onFailure(Request request, IOException e)
  {
    m_threadHandler.post(new AsyncDataHandlerRunnable(handler, e));
  }

  public void onResponse(Response p_response) throws IOException
  {
    try
    {
      // Only one path runs: a string decoder wins over a response decoder, and with neither set
      // the raw Response is delivered.
      if(stringDecoder != null)
      {
        // The body is read here on the OkHttp callback thread, so a read error is caught below
        // rather than inside the decoder thread.
        new Thread(new StringDecoderRunnable(m_threadHandler, stringDecoder, handler, p_response.body().string())).start();
      }
      else if(responseDecoder != null)
      {
        new Thread(new OkHTTPResponseDecoderRunnable(m_threadHandler, responseDecoder, handler, p_response)).start();
      }
      else if(handler != null)
      {
        m_threadHandler.post(new AsyncDataHandlerRunnable(handler, p_response));
      }
    }
    catch(final Throwable e)
    {
      if(handler != null)
        m_threadHandler.post(new AsyncDataHandlerRunnable(handler, e));
    }
  }
}
