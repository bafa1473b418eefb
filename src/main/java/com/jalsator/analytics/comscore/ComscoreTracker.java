/*
 * Forwards activity lifecycle changes to the comScore library as foreground entry and exit. The
 * library is configured once, from config, on the first STARTED or RESUMED state. Track calls are
 * ignored.
 */
package com.jalsator.analytics.comscore;

import android.app.Activity;

import com.comscore.analytics.comScore;
import com.jalsator.analytics.ITracker;
import com.jalsator.app.ActivityLifeCycleState;

import java.util.Hashtable;

public class ComscoreTracker implements ITracker
{
	public static final String ID = "ComscoreTracker";

	/**
	 * Read only inside init, so changes made after the first STARTED or RESUMED state have no
	 * effect.
	 */
	public ComscoreConfig config;
	
	protected boolean m_initialized;
	
	public ComscoreTracker()
	{
		//init instance vars
		this.config = new ComscoreConfig();
	}
	
	@Override
	public void setActivityState(Activity p_context, ActivityLifeCycleState p_state)
	{
		switch (p_state)
	    {
	      	case STARTED:
	      		this.init(p_context);
	      		break;
	      		
			case PAUSED:
				comScore.onExitForeground();
				break;
			      	
			case RESUMED:
				// Init also runs here so the library is configured before onEnterForeground even
				// when RESUMED arrives without a prior STARTED; the flag makes any repeat call a
				// no-op.
				this.init(p_context);
				comScore.onEnterForeground();
				break;
				
			default:
				break;
	    }
	}

	@Override
	public void track(String p_ID, Hashtable<String, Object> p_data)
	{
		//do nothing
	}
	
	protected void init(Activity p_context)
	{
		// One-shot guard per tracker; each config field that is null is simply not passed to the
		// library.
		if(!m_initialized)
		{
			comScore.setAppContext(p_context.getApplicationContext());
			
			if(this.config != null)
			{
				if(this.config.appName != null)
				{
					comScore.setAppName(this.config.appName);
				}
				
				if(this.config.customerC2 != null)
				{
					comScore.setCustomerC2(this.config.customerC2);
				}
				
				if(this.config.publisherSecret != null)
				{
					comScore.setPublisherSecret(this.config.publisherSecret);
				}
			}
			
			m_initialized = true;
		}
	}
}
