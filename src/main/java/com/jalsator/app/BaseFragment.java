/*
 * Base support fragment that records the latest lifecycle callback in m_lifeCycleState and injects
 * dependencies in onCreate through DependencyUtil, using the host activity. Each framework
 * override calls super first and then stores the matching FragmentLifeCycleState, so the stored
 * value is the last callback that completed.
 */
package com.jalsator.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalsator.utils.DependencyUtil;

public class BaseFragment extends Fragment
{
	
	/**
	 * Null until onAttach, because nothing sets a default, unlike the activity bases, which start
	 * at UNINITIALIZED.
	 */
	protected FragmentLifeCycleState m_lifeCycleState;
	
	/////////////////////////////////////////////////////////
	// public
	/////////////////////////////////////////////////////////
	
	/**
	 * Getter for life cycle state
	 */
	public FragmentLifeCycleState getLifeCycleState()
	{
		return m_lifeCycleState;
	}
	
	/////////////////////////////////////////////////////////
	// protected
	/////////////////////////////////////////////////////////
	
	protected void setLifeCycleState(FragmentLifeCycleState p_state)
	{
		m_lifeCycleState = p_state;
	}
	
	/////////////////////////////////////////////////////////
	// events 
	/////////////////////////////////////////////////////////
	
	@Override
	public void onActivityCreated(Bundle p_savedState)
	{
		super.onActivityCreated(p_savedState);
		
		this.setLifeCycleState(FragmentLifeCycleState.ACTIVITY_CREATED);
	}
	
	@Override
	public void onAttach(Activity p_activity)
	{
		super.onAttach(p_activity);
		
		this.setLifeCycleState(FragmentLifeCycleState.ATTACHED);
	}

	/**
	 * Not a Fragment callback, so only code that calls it explicitly reaches it; the base returns
	 * false and subclasses may override it.
	 */
	public boolean onBackPressed()
	{
		return false;
	}
	
	@Override
	public void onCreate(Bundle p_savedState)
	{
		super.onCreate(p_savedState);
		
		// Runs after onAttach, so getActivity is non-null here; injected fields are not yet
		// available in onAttach.
		DependencyUtil.inject(this.getActivity(), this);
		
		this.setLifeCycleState(FragmentLifeCycleState.CREATED);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		this.setLifeCycleState(FragmentLifeCycleState.DESTROYED);
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		this.setLifeCycleState(FragmentLifeCycleState.DETACHED);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		this.setLifeCycleState(FragmentLifeCycleState.PAUSED);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		this.setLifeCycleState(FragmentLifeCycleState.RESUMED);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		this.setLifeCycleState(FragmentLifeCycleState.STARTED);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		this.setLifeCycleState(FragmentLifeCycleState.STOPPED);
	}
}
