/*
 * Eight values in lifecycle order, with UNINITIALIZED standing before any stage is reached.
 */
package com.jalsator.app;

/**
 * The lifecycle stage a BaseActivity or BaseFragmentActivity has reached.
 */
public enum ActivityLifeCycleState
{
	UNINITIALIZED,
	CREATED,
	STARTED,
	RESTARTED,
	RESUMED,
	PAUSED,
	STOPPED,
	DESTROYED
}
