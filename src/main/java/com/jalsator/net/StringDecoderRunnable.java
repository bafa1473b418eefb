/*
 * Decodes a response string on whatever thread runs this Runnable, then hands the result to the
 * data handler on the Handler's thread. A decoding failure is not rethrown: the Throwable itself
 * is delivered as the decoded value, so the receiver has to check its type.
 */
package com.jalsator.net;

import android.os.Handler;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.data.AsyncDataHandlerRunnable;

public class StringDecoderRunnable implements Runnable
{
  //=============================================================|
  // PROTECTED :: VARIABLES                                      |
  //=============================================================|
  
  protected AsyncDataHandler m_dataHandler;
  protected IStringDecoder m_decoder;
  protected String m_response;
  protected Handler m_threadHandler;
  
  //=============================================================|
  // PUBLIC :: METHODS                                           |
  //=============================================================|
  
  public void run()
  {
    // Stays null only if decode returns null; every other path assigns either a result or the
    // caught Throwable.
    Object decoded = null;
    
    try
    {
      decoded = m_decoder.decode(m_response);
    }
    
    catch(Throwable e)
    {
      // Catching Throwable includes Errors, so even those reach the data handler as a value rather
      // than ending this thread.
      decoded = e;
    }
    
    // Posting runs AsyncDataHandlerRunnable on the Handler's Looper thread, which is typically the
    // UI thread.
    m_threadHandler.post(new AsyncDataHandlerRunnable(m_dataHandler, decoded));
  }
  
  //=============================================================|
  // CONSTRUCTOR                                                 |
  //=============================================================|
  
  public StringDecoderRunnable(Handler p_threadHandler, IStringDecoder p_decoder, AsyncDataHandler p_dataHandler, String p_response)
  {
    m_dataHandler = p_dataHandler;
    m_decoder = p_decoder;
    m_response = p_response;
    m_threadHandler = p_threadHandler;
  }
}
