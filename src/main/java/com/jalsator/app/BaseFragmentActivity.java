/*
 * FragmentActivity counterpart of BaseActivity, driving AppState with the same rules so that
 * activities of either base share one session. onStart posts STARTED for a new session, or RESUMED
 * after UNINITIALIZED or PAUSED. onPause flags pausing unless the activity is finishing, onStop
 * turns that flag into PAUSED, and finishing the task root posts CLOSING. Unlike BaseActivity,
 * onCreate does not call the application's dependency setup.
 */
package com.jalsator.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity
{
	
	protected ActivityLifeCycleState m_lifeCycleState;
	
	/////////////////////////////////////////////////////////
	// setup
	/////////////////////////////////////////////////////////
	
	/** constructor, setup defaults */
	public BaseFragmentActivity()
	{
		// getLifeCycleState returns UNINITIALIZED until onCreate runs.
		m_lifeCycleState = ActivityLifeCycleState.UNINITIALIZED;
	}
	
	/////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////
	
	/**
	 * Reference to application state singleton
	 */
	public final AppState appState()
	{
		return AppState.instance();
	}
	
	/**
	 * Getter for life cycle state
	 */
	public ActivityLifeCycleState getLifeCycleState()
	{
		return m_lifeCycleState;
	}
	
	/////////////////////////////////////////////////////////
	// protected
	/////////////////////////////////////////////////////////
	
	protected void setLifeCycleState(ActivityLifeCycleState p_state)
	{
		m_lifeCycleState = p_state;
	}
	
	/////////////////////////////////////////////////////////
	// events 
	/////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle p_savedState)
	{
		super.onCreate(p_savedState);
		
		// Only a recreation has a bundle; restoring session_started lets a process whose static
		// state reset to UNINITIALIZED post RESUMED rather than STARTED.
		if(p_savedState != null)
		{
			AppState.k_started = p_savedState.getBoolean("session_started");
			AppState.k_pausing = false;
		}
				
		this.setLifeCycleState(ActivityLifeCycleState.CREATED);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		this.setLifeCycleState(ActivityLifeCycleState.DESTROYED);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Root and finishing means the last activity is closing, so the session ends; a
		// non-finishing pause may be a move to background, confirmed later in onStop.
		if (this.isTaskRoot() && this.isFinishing())
		{
			AppState.k_pausing = false;
			AppState.k_started = false;				
			AppState.setState(AppStateType.CLOSING);
		}
		else if (!this.isFinishing())
		{
			AppState.k_pausing = true;
		}
		
		this.setLifeCycleState(ActivityLifeCycleState.PAUSED);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		this.setLifeCycleState(ActivityLifeCycleState.RESTARTED);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		this.setLifeCycleState(ActivityLifeCycleState.RESUMED);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle p_outState)
	{
		// super saves fragment and view hierarchy state before the session flag is added.
		super.onSaveInstanceState(p_outState);
		p_outState.putBoolean("session_started", AppState.k_started);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();

		// Example: at launch k_started is false, so STARTED is posted; on return from the home
		// screen the state is PAUSED, so RESUMED is posted; on a switch between activities the
		// state is STARTED or RESUMED, so nothing is posted.
		if(!AppState.k_started)
		{
			AppState.k_started = true;
			AppState.setState(AppStateType.STARTED);
		}
		else if((AppState.instance().value() == AppStateType.UNINITIALIZED) || (AppState.instance().value() == AppStateType.PAUSED))
		{
			AppState.setState(AppStateType.RESUMED);
		}
		
		// Cleared so the previous activity's onStop, which runs after this, does not post PAUSED
		// during an activity switch.
		AppState.k_pausing = false;
		
		this.setLifeCycleState(ActivityLifeCycleState.STARTED);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Still pausing only when no activity started since onPause, so PAUSED marks the app
		// leaving the foreground.
		if(AppState.k_pausing && AppState.k_started)
		{
			AppState.k_pausing = false;			
			AppState.setState(AppStateType.PAUSED);
		}
		
		this.setLifeCycleState(ActivityLifeCycleState.STOPPED);
	}
}
