package com.jalsator.app;

import com.squareup.otto.Bus;

/**
 * Provides a reference to the state of the application
 */
public class AppState
{
	///////////////////////////////////////////////////////
	// singleton pattern
	///////////////////////////////////////////////////////
	
	private static final AppState k_INSTANCE = new AppState();
	/**
	 * Static, so every activity shares one bus and one state no matter which instance posts to it.
	 */
	private static final Bus k_CHANGED = new Bus();
	
	/** private singleton constructor */
	private AppState()
	{
		
	}
	
	/** reference to singleton instance */
	public static AppState instance()
	{
		return k_INSTANCE;
	}
	
	/////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////
	
	/** bus dispatcher for state changes */
	public final Bus changed()
	{
		return k_CHANGED;
	}
	
	/** current application state value */
	public AppStateType value()
	{
		return k_state;
	}
	
	/////////////////////////////////////////////////////////
	// protected
	/////////////////////////////////////////////////////////
	
	protected static AppStateType k_state = AppStateType.UNINITIALIZED;
	/**
	 * Written directly by BaseActivity and BaseFragmentActivity to track a session across many
	 * activities.
	 */
	protected static Boolean k_pausing = false;
	protected static Boolean k_started = false;
	
	protected static void setState(AppStateType p_state)
	{
		if(p_state != k_state)
		{
		}
		
		// The event is posted even when the state is unchanged, so subscribers can receive
		// repeated values.
		k_state = p_state;
		k_CHANGED.post(new AppStateEvent(p_state));
	}
}
