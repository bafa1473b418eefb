/*
 * Decodes a Response off the UI thread, then posts the outcome back through the Handler it was
 * given, so the AsyncDataHandler runs on that Handler's thread.
 */
package com.jalsator.net.okhttp;

import android.os.Handler;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.data.AsyncDataHandlerRunnable;
import com.squareup.okhttp.Response;

public class OkHTTPResponseDecoderRunnable implements Runnable
{
  protected IOkHTTPResponseDecoder m_decoder;
  protected AsyncDataHandler m_dataHandler;
  protected Response m_response;
  protected Handler m_threadHandler;

  public OkHTTPResponseDecoderRunnable(
      Handler p_threadHandler,
      IOkHTTPResponseDecoder p_decoder,
      AsyncDataHandler p_dataHandler,
      Response p_response)
  {
    m_dataHandler = p_dataHandler;
    m_decoder = p_decoder;
    m_response = p_response;
    m_threadHandler = p_threadHandler;
  }

  public void run()
  {
    Object data;

    try
    {
      data = m_decoder.decode(m_response);
    }
    catch(Throwable e)
    {
      // A thrown error becomes the delivered data, so the handler receives either the decoded
      // object or the Throwable, never both.
      data = e;
    }

    m_threadHandler.post(new AsyncDataHandlerRunnable(m_dataHandler, data));
  }
}
