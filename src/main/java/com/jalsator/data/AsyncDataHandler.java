package com.jalsator.data;

/**
 * Event handler to respond to asynchronously loaded data
 */
public abstract class AsyncDataHandler
{
	/**
	 * Holds the result on success and the Throwable on failure; null before completion or after
	 * cancel and reset.
	 */
	public Object data;
	
	public boolean processing;
	public boolean finished;
	public boolean succeeded;
	
	/* default constructor, set defaults */
	public AsyncDataHandler()
	{
		this.data = null;
		this.processing = false;
		this.finished = false;
		this.succeeded = false;
	}
	
	// ====================================================
	// dispatching
	// ====================================================
	
	public void dispatchCancel()
	{
		// Cancel clears the state like reset and then calls onCanceled; it does not call
		// onFinished.
		this.data = null;
		this.finished = false;
		this.processing = false;
		this.succeeded = false;
		
		this.onCanceled();
	}
	
	public void dispatchErrorAndFinished(Throwable p_error)
	{
		// The error is stored in data, so readers must check succeeded before treating data as a
		// result.
		this.data = p_error;
		this.processing = false;
		this.succeeded = false;
		this.finished = true;
		
		// onFailed runs before onFinished, so the finish hook sees the failure already handled.
		this.onFailed(p_error);
		this.onFinished();
	}
	
	/**
	 * Progress fields are never cleared by reset, cancel or start, so old values can remain.
	 */
	public float progressValue;
	public float progressTotal;
	public String progressLabel;
	
	public void dispatchProgress(float p_value, float p_total, String p_ID)
	{
		this.progressValue = p_value;
		this.progressTotal = p_total;
		this.progressLabel = p_ID;
		
		this.onProgressChanged(p_value, p_total, p_ID);
	}
	
	public void dispatchStarted()
	{
		this.data = null;
		this.processing = true;
		this.succeeded = false;
		this.finished = false;
		
		this.onStarted();
	}
	
	public void dispatchSuccessAndFinished(Object p_data)
	{
		this.data = p_data;
		this.processing = false;
		this.succeeded = true;
		this.finished = true;
		
		// The flags are set before the callbacks, so onSucceeded and onFinished see finished and
		// succeeded as true.
		this.onSucceeded(p_data);
		this.onFinished();
	}
	
	/**
	 * Completely resets handler to default
	 */
	public void reset()
	{
		this.data = null;
		this.processing = false;
		this.finished = false;
		this.succeeded = false;
	}
	
	// ====================================================
	// events
	// ====================================================
	
	/**
	 * Called when handling is canceled
	 */
	public void onCanceled()
	{
		
	}
	
	/**
	 * Called with the error when processing fails
	 */
	public void onFailed(Throwable p_error)
	{
		
	}
		
	/**
	 * Automatically called when the handler is complete, regardless of success/fail states
	 */
	public void onFinished()
	{
		
	}
	
	/**
	 * Called when progress updates
	 */
	public void onProgressChanged(float p_value, float p_total, String p_ID)
	{
		
	}
	
	/**
	 * Called with the result when processing succeeds
	 */
	public void onSucceeded(Object p_response)
	{
		
	}
	
	/**
	 * Called when processing has started
	 */
	public void onStarted()
	{
		
	}
}
