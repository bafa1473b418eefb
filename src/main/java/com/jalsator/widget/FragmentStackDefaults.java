package com.jalsator.widget;

/**
 * Global structure holding the default
 * Fragment transition aniamation IDs 
 * used by the FragmentStack when not
 * overridden by individual fragment 
 * transition IDs
 */
public class FragmentStackDefaults
{
	/**** PROPERTIES ********************************************************/
	
	public static Transition defaultPushTransition;
	public static Transition defaultPopTransition;
	public static Transition noTransition;
	
	/**
	 * All three start as -1/-1; the push and pop defaults are public and meant to be reassigned,
	 * while noTransition stays -1.
	 */
	static
	{
		defaultPushTransition = new Transition();
		defaultPopTransition = new Transition();
		
		noTransition = new Transition();
	}
}
