package com.valdano.trutv;

import java.util.Date;

import com.jalsator.app.BaseApplication;

/**
 * The app's application: the library's, plus when the app was last in use (the player screen
 * marks it as it goes to the background).
 */
public class WatchTruTvApplication extends BaseApplication
{
	private static Date s_lastActive;

	public static void setLastActive(Date p_lastActive)
	{
		s_lastActive = p_lastActive;
	}
}
