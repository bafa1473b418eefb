/*
 * Bridges activity lifecycle changes to Adobe Mobile Config lifecycle collection and routes track
 * calls to handlers registered by ID. The application context is set once, on CREATED or the first
 * RESUMED. PAUSED pauses collection, and RESUMED resumes it, sending initialLifeCycleContext only
 * on the first resume.
 */
package com.jalsator.analytics.omniture;

import android.app.Activity;

import com.adobe.mobile.Config;
import com.jalsator.analytics.ITrackHandler;
import com.jalsator.analytics.ITracker;
import com.jalsator.app.ActivityLifeCycleState;

import java.util.HashMap;
import java.util.Hashtable;

public class OmnitureTracker implements ITracker
{
	public static final String ID = "OmnitureTracker";
	
	/**
	 * Sent only with the first lifecycle collection, so it must be filled before the first RESUMED
	 * state.
	 */
	public HashMap<String,Object> initialLifeCycleContext;
	
	/**
	 * Hashtable rejects null keys and values, so adding a null ID or handler, or tracking with a
	 * null ID, throws NullPointerException.
	 */
	protected Hashtable<String,ITrackHandler> m_handlers;
	protected boolean m_created;
	protected boolean m_hasResumed;
	
	public OmnitureTracker()
	{
		m_created = false;
		m_handlers = new Hashtable<String, ITrackHandler>();
		this.initialLifeCycleContext = new HashMap<String,Object>();
	}
	
	public String getVersion()
	{
		return Config.getVersion();
	}
	
	public void addHandler(String p_ID, ITrackHandler p_handler)
	{
		m_handlers.put(p_ID, p_handler);
	}
	
	public ITrackHandler getHandler(String p_ID)
	{
		return m_handlers.get(p_ID);
	}
	
	public void removeHandler(String p_ID)
	{
		m_handlers.remove(p_ID);
	}
	
	@Override
    public void setActivityState(Activity p_context, ActivityLifeCycleState p_state)
    {
      switch (p_state)
      {
      	case CREATED:
	      	this.create(p_context);
	      	break;
	      	
	      case PAUSED:
	      	this.pause();
	      	break;
	      	
	      case RESUMED:
	      	// create is repeated here so the context is set before collecting even if this tracker
	      	// never saw CREATED.
	      	this.create(p_context);
	      	this.resume(p_context);
	      	break;
	      	
	      default:
	      	break;
      }
    }
	
	@Override
	public void track(String p_ID, Hashtable<String,Object> p_data)
	{
		// IDs with no registered handler are silently dropped.
		if(m_handlers.containsKey(p_ID))
		{
			m_handlers.get(p_ID).track(p_data);
		}
	}
	
	protected void create(Activity p_context)
	{
		if(!m_created)
		{
			Config.setContext(p_context.getApplicationContext());
			m_created = true;
		}
	}
	
	protected void pause()
	{
		Config.pauseCollectingLifecycleData();
	}
	
	protected void resume(Activity p_context)
	{
		// Example: the first RESUMED sends initialLifeCycleContext and sets m_hasResumed; every
		// later RESUMED sends no extra data.
		if(m_hasResumed)
		{
			Config.collectLifecycleData(p_context);
		}
		else
		{
			Config.collectLifecycleData(p_context, this.initialLifeCycleContext);
			m_hasResumed = true;
		}
	}
}
