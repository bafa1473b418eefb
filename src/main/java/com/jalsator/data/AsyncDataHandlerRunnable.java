package com.jalsator.data;

/**
 * Dispatches the completion events of an async data operation to its handler
 */
public class AsyncDataHandlerRunnable implements Runnable
{
	/**
	 * A Throwable here is taken as failure; any other value, including null, is taken as success.
	 */
	protected Object m_data;
	protected AsyncDataHandler m_handler;
	
	/** constructor, set defaults */
	public AsyncDataHandlerRunnable(AsyncDataHandler p_handler, Object p_data)
	{
		m_data = p_data;
		m_handler = p_handler;
	}
	
	@Override
	public void run()
	{
		// With a null handler the runnable does nothing.
		if (m_handler != null)
		{
	      	// dispatch result
	      	if (m_data instanceof Throwable)
	      	{
	      		m_handler.dispatchErrorAndFinished((Throwable)m_data);
	      	}
	      	else
	      	{
	      		m_handler.dispatchSuccessAndFinished(m_data);
	      	}
		}
	}
}
