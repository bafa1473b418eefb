/*
 * Carries a single final field, the new state, which the constructor sets once.
 */
package com.jalsator.app;

/**
 * Posted on AppState's bus whenever the application state is set.
 */
public class AppStateEvent
{
	public final AppStateType state;
	
	public AppStateEvent(AppStateType p_state)
	{
		state = p_state;
	}
}
