/*
 * Runs the library application's setup, then starts Omniture with comScore using AppConfig and
 * string resources, readies Krux and installs the custom Appboy navigator. This happens once per
 * process. It also keeps, in a static field, when the app was last active.
 */
package com.valdano.trutv;

import java.util.Date;

import com.appboy.ui.AppboyNavigator;
import com.fenneto.app.CustomAppboyNavigator;
import com.jalsator.app.BaseApplication;
import com.valdano.analytics.OmnitureHelper;
import com.valdano.trutv.model.AppConfig;
import com.valdano.trutv.utils.KruxHelper;

/**
 * The app's application: the library's, plus the analytics (Omniture, comScore, Krux) and the
 * Appboy navigator set up at start, and when the app was last in use (the player screen marks it
 * as it goes to the background).
 */
public class WatchTruTvApplication extends BaseApplication
{
	/**
	 * Set only through setLastActive; being static, it lasts as long as the process.
	 */
	private static Date s_lastActive;

	@Override
	public void onCreate()
	{
		super.onCreate();

		OmnitureHelper.initAndInitComScore(this, AppConfig.getOmnitureReportSuite(), AppConfig.getOmnitureTrackingServer(),
			getString(R.string.comscore_app_name), getString(R.string.comscore_customer_c2), getString(R.string.comscore_publisher_secret));
		KruxHelper.getInstance().setupWithContext(this);
		AppboyNavigator.setAppboyNavigator(new CustomAppboyNavigator());
	}

	public static void setLastActive(Date p_lastActive)
	{
		s_lastActive = p_lastActive;
	}
}
