/*
 * Five session-wide values, ordered from UNINITIALIZED to CLOSING.
 */
package com.jalsator.app;

/**
 * The state of the application session as a whole, kept by AppState.
 */
public enum AppStateType
{
	UNINITIALIZED,
	STARTED,
	RESUMED,
	PAUSED,
	CLOSING
}
