/*
 * Base activity that records its own lifecycle state and drives the shared AppState from activity
 * callbacks. onStart marks the session started and posts STARTED, or, if a session is already
 * running, posts RESUMED when the app state is UNINITIALIZED or PAUSED. onPause flags pausing
 * unless the activity is finishing, and onStop turns that flag into a PAUSED post. Finishing the
 * task root posts CLOSING and clears the session. The started flag travels through the instance
 * state bundle.
 */
package com.jalsator.app;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity
{
	
	protected ActivityLifeCycleState m_lifeCycleState;
	
	/////////////////////////////////////////////////////////
	// setup
	/////////////////////////////////////////////////////////
	
	/** constructor, setup defaults */
	public BaseActivity()
	{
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
		((BaseApplication)this.getApplication()).setupDependencies(this);
		
		super.onCreate(p_savedState);
		
		// After process death the static flags reset and the state is UNINITIALIZED; restoring
		// session_started true here makes the next onStart post RESUMED instead of STARTED.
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
		
		// Example: finishing the last activity (root and finishing) ends the session with CLOSING;
		// leaving to another activity or the home screen only marks pausing; a finishing non-root
		// activity changes no app state.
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
		// super saves the framework's own view and fragment state into this bundle.
		super.onSaveInstanceState(p_outState);
		// Saved so onCreate can restore it when the activity is recreated.
		p_outState.putBoolean("session_started", AppState.k_started);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();

		if (!AppState.k_started)
		{
			AppState.k_started = true;
			AppState.setState(AppStateType.STARTED);
		}
		else if (AppState.instance().value() == AppStateType.UNINITIALIZED || AppState.instance().value() == AppStateType.PAUSED)
		{
			AppState.setState(AppStateType.RESUMED);
		}
		
		// When one activity opens another, the new one's onStart runs before the old one's onStop,
		// so clearing pausing here keeps that onStop from posting PAUSED.
		AppState.k_pausing = false;
		
		this.setLifeCycleState(ActivityLifeCycleState.STARTED);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Pausing is still true here only when no other activity started in between, such as on
		// leaving to the home screen.
		if (AppState.k_pausing && AppState.k_started)
		{
			AppState.k_pausing = false;
			
			AppState.setState(AppStateType.PAUSED);
		}
		
		this.setLifeCycleState(ActivityLifeCycleState.STOPPED);
	}
}
