/*
 * Implementations get each activity's lifecycle change together with that activity, and named
 * track calls with a key-value map.
 */
package com.jalsator.analytics;

import android.app.Activity;

import com.jalsator.app.ActivityLifeCycleState;

import java.util.Hashtable;

/**
 * An analytics service fed with the activities' lifecycle changes and with tracking calls by ID.
 */
public interface ITracker
{
	void setActivityState(Activity p_context, ActivityLifeCycleState p_state);

	void track(String p_ID, Hashtable<String, Object> p_data);
}
