/*
 * Classifies the device from the integer resource R.integer.device_layout and the UI mode service,
 * and reads the configuration's orientation. The tablet and handset checks compare that resource
 * value against the constants below, and the handset check also rules out TV mode.
 */
package com.valdano.android.videoplayer.fullscreen;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.valdano.android.videoplayer.R;

public class DeviceUtils {
	/**
	 * Layout codes compared with R.integer.device_layout: 0 and 1 count as handset layouts, and 2
	 * to 5 count as tablet layouts.
	 */
	public static final int DEVICE_LAYOUT_DEFAULT = 0;
	public static final int DEVICE_LAYOUT_DEFAULT_LAND = 1;
	public static final int DEVICE_LAYOUT_SW600DP = 2;
	public static final int DEVICE_LAYOUT_SW600DP_LAND = 3;
	public static final int DEVICE_LAYOUT_SW720DP = 4;
	public static final int DEVICE_LAYOUT_SW720DP_LAND = 5;

	public static boolean isTablet(Context context) {
		int currentLayout = context.getResources().getInteger(R.integer.device_layout);

		// No TV check is made here, so a TV whose layout value is 2 to 5 also counts as a tablet.
		return currentLayout == DEVICE_LAYOUT_SW600DP ||
				currentLayout == DEVICE_LAYOUT_SW600DP_LAND ||
				currentLayout == DEVICE_LAYOUT_SW720DP ||
				currentLayout == DEVICE_LAYOUT_SW720DP_LAND;
	}

	public static boolean isHandset(Context context) {
		int currentLayout = context.getResources().getInteger(R.integer.device_layout);

		// A TV whose layout value is 0 or 1 is still not a handset.
		return !isTv(context) && (currentLayout == DEVICE_LAYOUT_DEFAULT
				|| currentLayout == DEVICE_LAYOUT_DEFAULT_LAND);
	}

	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static boolean isInPortrait(Context context) {
		return (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT);
	}

	public static boolean isInLandscape(Context context) {
		// Any orientation except portrait counts as landscape, including ORIENTATION_UNDEFINED.
		return !isInPortrait(context);
	}

	public static boolean isTv(@NonNull Context context) {
		final UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

}
