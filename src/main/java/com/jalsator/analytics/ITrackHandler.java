/*
 * A single callback that receives the data map of every track call routed to this handler.
 */
package com.jalsator.analytics;

import java.util.Hashtable;

/**
 * Handles the track() calls that a tracker routes to it by ID.
 */
public interface ITrackHandler
{
	void track(Hashtable<String, Object> p_data);
}
