/*
 * Nine values in the order a fragment passes through them, from ATTACHED to DETACHED.
 */
package com.jalsator.app;

/**
 * The lifecycle stage a BaseFragment has reached.
 */
public enum FragmentLifeCycleState
{
	ATTACHED,
	CREATED,
	ACTIVITY_CREATED,
	STARTED,
	RESUMED,
	PAUSED,
	STOPPED,
	DESTROYED,
	DETACHED
}
