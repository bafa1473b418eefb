package com.valdano.android.videoplayer.fullscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.valdano.android.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * A simple wrapper for {@link OrientationEventListener} that adds convenience methods
 * and multiple listener support.  Usage of a simple visibility counter handles enable/disable
 * for us so try not to unnecessarily trigger the orientation events unless caused by a configuration
 * change.  This helps avoid calling the necessary handlers twice for the various callers.
 *
 */
public class VideoOrientationEventListener extends OrientationEventListener {
	/**
	 * Counts visible clients and enables the sensor only while at least one client is visible and
	 * at least one listener is registered. A set, so adding the same listener twice registers it
	 * once.
	 */
	private static final String TAG = "VideoOrientationEventListener";
	private static final boolean DEBUG = false;

	// Vertical portrait orientations (full 360 range)
	private static final int PORTRAIT_BEGIN = 0;
	private static final int PORTRAIT_END = 360;

	// Portrait orientations on tablet with natural landscape orientation
	private static final int TABLET_PORTRAIT = 90;
	private static final int TABLET_PORTRAIT_REVERSE = 270;

	// Landscape orientation (generic portrait environment): the sensor reads 270 with the device's
	// right side up (normal landscape) and 90 with its left side up (reverse landscape)
	private static final int LANDSCAPE = 270;
	private static final int LANDSCAPE_REVERSE = 90;

	// Landscape orientations on tablet with natural landscape orientation (full 360 range)
	private static final int TABLET_LANDSCAPE_BEGIN = 0;
	private static final int TABLET_LANDSCAPE_END = 360;
	private static final int TABLET_LANDSCAPE_REVERSE = 180;

	// Upside down (generic portrait environment)
	private static final int PORTRAIT_REVERSE = 180;

	// Half-width of the cone of degrees around each orientation
	private static final int HALF_CONE_DEGREES = 25;

	private final Display display;

	/**
	 * Tracks how many visible components require orientation updates
	 */
	private int visibilityCount = 0;

	/**
	 * The current state of this listener
	 */
	private boolean isEnabled = false;

	/**
	 * If the current device is a handset or tablet
	 */
	private boolean isHandset = false;

	/**
	 * The current orientation the device which is either Configuration.ORIENTATION_PORTRAIT or
	 * Configuration.ORIENTATION_LANDSCAPE
	 */
	private int currentOrientation;

	private Set<OnOrientationChangedListener> listeners = new HashSet<>();

	public VideoOrientationEventListener(Context context, boolean isHandset) {
		super(context, SensorManager.SENSOR_DELAY_UI);

		this.isHandset = isHandset;
		this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		this.currentOrientation = context.getResources().getConfiguration().orientation;
	}

	/**
	 * Increments the amount of visible clients that request our orientation updates.
	 */
	public void incrementVisibilityCounter() {
		visibilityCount++;
		updateSubscription();
	}

	/**
	 * Decrements the amount of visible clients that request our orientation updates.
	 */
	public void decrementVisibilityCounter() {
		visibilityCount--;
		updateSubscription();
	}

	/**
	 * If there are views that are visible, turn on the orientations. Otherwise, turn it off.
	 */
	private void updateSubscription() {
		// Enabled only when both the count and the listener set are positive, and disabled as soon
		// as either drops to zero. A negative count neither enables nor disables it.
		if (!isEnabled && visibilityCount > 0 && listeners.size() > 0)
			enable();
		else if (isEnabled && (visibilityCount == 0 || listeners.isEmpty()))
			disable();
	}

	/**
	 * The isEnabled guard makes repeated disable and enable calls no-ops, so super is never called
	 * twice in a row.
	 */
	@Override
	public void disable() {
		// Already requested to disable
		if (!isEnabled)
			return;

		Logger.d(TAG, "Disabling orientation listener");

		super.disable();

		isEnabled = false;
	}

	@Override
	public void enable() {
		// Already enabled - don't process
		if (isEnabled)
			return;

		Logger.d(TAG, "Enabling orientation listener");

		super.enable();

		isEnabled = true;
	}

	/**
	 * Interface definition for a callback to be invoked when a tracked device enters a specific orientation.
	 *
	 */
	public interface OnOrientationChangedListener {
		void onEnterLandscape(boolean reverse);

		void onEnterPortrait();
	}

	/**
	 * Adds a listener to be notified of necessary configuration changes.
	 *
	 * @param listener The {@link OnOrientationChangedListener} implementation whose callbacks are triggered on orientation changes
	 */
	public void addListener(OnOrientationChangedListener listener) {
		listeners.add(listener);

		updateSubscription();
	}

	/**
	 * Stops a listener from being notified of necessary configuration changes.
	 *
	 * @param listener The {@link OnOrientationChangedListener} implementation to remove.
	 */
	public void removeListener(OnOrientationChangedListener listener) {
		listeners.remove(listener);

		updateSubscription();
	}

	/**
	 * Iterates the live set; a callback that adds or removes a listener during the loop would
	 * throw ConcurrentModificationException.
	 */
	private void notifyOnEnterLandscape(boolean reverse) {
		for (OnOrientationChangedListener listener : listeners)
			listener.onEnterLandscape(reverse);
	}

	private void notifyOnEnterPortrait() {
		for (OnOrientationChangedListener listener : listeners)
			listener.onEnterPortrait();
	}

	/**
	 * Fires only on a transition between orientations, so readings that stay in the current
	 * orientation produce no callbacks. Angles between cones, for example 30 to 64 degrees on a
	 * portrait device, change nothing.
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		// See documentation for onOrientationChanged
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}

		// Landscape is tested first, so an angle inside both ranges counts as landscape.
		if (isLandscape(orientation) && currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
			Logger.d(TAG, "Entering Landscape");

			currentOrientation = Configuration.ORIENTATION_LANDSCAPE;

			notifyOnEnterLandscape(isLandscapeReverse(orientation));
		} else if (isPortrait(orientation) && currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
			Logger.d(TAG, "Entering Portrait");

			currentOrientation = Configuration.ORIENTATION_PORTRAIT;

			notifyOnEnterPortrait();
		}
	}

	public boolean isInLandscape() {
		return currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isInPortrait() {
		return currentOrientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Determines landscape orientation based off of what type of device this is
	 *
	 * @param orientation Current orientation of the device
	 */
	private boolean isLandscape(int orientation) {
		if (isDeviceDefaultOrientationLandscape()) {
			// Start at directly upright, but drop verticality until we reach the portrait cone to exclude it from the landscape range
			if ((orientation >= PORTRAIT_BEGIN) && (orientation <= (PORTRAIT_BEGIN + HALF_CONE_DEGREES))) {
				logOrientation(orientation, PORTRAIT_BEGIN, PORTRAIT_BEGIN + HALF_CONE_DEGREES);

				return true;
			}

			// Continue our verticality drop from the full portrait cone to the full end of our portrait
			if ((orientation >= (PORTRAIT_END - HALF_CONE_DEGREES)) && (orientation <= PORTRAIT_END)) {
				logOrientation(orientation, PORTRAIT_END - HALF_CONE_DEGREES, PORTRAIT_END);

				return true;
			}

			// Upside down orientation so we get the reverse of the landscape range
			if ((orientation >= (PORTRAIT_REVERSE - HALF_CONE_DEGREES)) && (orientation <= (PORTRAIT_REVERSE + HALF_CONE_DEGREES))) {
				logOrientation(orientation, PORTRAIT_REVERSE - HALF_CONE_DEGREES, PORTRAIT_REVERSE + HALF_CONE_DEGREES);

				return true;
			}
		} else {
			// Regular landscape orientation
			if ((orientation >= (LANDSCAPE - HALF_CONE_DEGREES)) && (orientation <= (LANDSCAPE + HALF_CONE_DEGREES))) {
				logOrientation(orientation, LANDSCAPE - HALF_CONE_DEGREES, LANDSCAPE + HALF_CONE_DEGREES);

				return true;
			}

			// Landscape but reversed
			if ((orientation >= (LANDSCAPE_REVERSE - HALF_CONE_DEGREES)) && (orientation <= (LANDSCAPE_REVERSE + HALF_CONE_DEGREES))) {
				logOrientation(orientation, LANDSCAPE_REVERSE - HALF_CONE_DEGREES, LANDSCAPE_REVERSE + HALF_CONE_DEGREES);

				return true;
			}
		}

		return false;
	}

	private boolean isLandscapeReverse(int orientation) {
		if (isDeviceDefaultOrientationLandscape()) {
			if ((orientation >= (PORTRAIT_REVERSE - HALF_CONE_DEGREES)) && (orientation <= (PORTRAIT_REVERSE + HALF_CONE_DEGREES))) {
				logOrientation(orientation, PORTRAIT_REVERSE - HALF_CONE_DEGREES, PORTRAIT_REVERSE + HALF_CONE_DEGREES);

				return true;
			}
		} else if ((orientation >= (LANDSCAPE_REVERSE - HALF_CONE_DEGREES)) && (orientation <= (LANDSCAPE_REVERSE + HALF_CONE_DEGREES))) {
			logOrientation(orientation, LANDSCAPE_REVERSE - HALF_CONE_DEGREES, LANDSCAPE_REVERSE + HALF_CONE_DEGREES);

			return true;
		}

		return false;
	}


	/**
	 * Determines portrait orientation based off of what type of device this is
	 *
	 * @param orientation Current orientation of the device
	 */
	private boolean isPortrait(int orientation) {
		if (isDeviceDefaultOrientationLandscape()) {
			// Regular portrait orientation
			if ((orientation >= (TABLET_PORTRAIT - HALF_CONE_DEGREES)) && (orientation <= (TABLET_PORTRAIT + HALF_CONE_DEGREES))) {
				logOrientation(orientation, TABLET_PORTRAIT - HALF_CONE_DEGREES, TABLET_PORTRAIT + HALF_CONE_DEGREES);

				return true;
			}

			// Portrait but reversed
			if ((orientation >= (TABLET_PORTRAIT_REVERSE - HALF_CONE_DEGREES)) && (orientation <= (TABLET_PORTRAIT_REVERSE + HALF_CONE_DEGREES))) {
				logOrientation(orientation, TABLET_PORTRAIT_REVERSE - HALF_CONE_DEGREES, TABLET_PORTRAIT_REVERSE + HALF_CONE_DEGREES);

				return true;
			}
		} else {
			// Start at directly upright, up to the edge of the portrait cone
			if ((orientation >= PORTRAIT_BEGIN) && (orientation <= (PORTRAIT_BEGIN + HALF_CONE_DEGREES))) {
				logOrientation(orientation, PORTRAIT_BEGIN, PORTRAIT_BEGIN + HALF_CONE_DEGREES);

				return true;
			}

			// Continue from the other edge of the portrait cone to the full end of our portrait
			if ((orientation >= (PORTRAIT_END - HALF_CONE_DEGREES)) && (orientation <= PORTRAIT_END)) {
				logOrientation(orientation, PORTRAIT_END - HALF_CONE_DEGREES, PORTRAIT_END);

				return true;
			}

			// Upside down portrait orientation
			if ((orientation >= (PORTRAIT_REVERSE - HALF_CONE_DEGREES)) && (orientation <= (PORTRAIT_REVERSE + HALF_CONE_DEGREES))) {
				logOrientation(orientation, PORTRAIT_REVERSE - HALF_CONE_DEGREES, PORTRAIT_REVERSE + HALF_CONE_DEGREES);

				return true;
			}
		}

		return false;
	}


	/**
	 * Infers the natural orientation from the display rotation and the last orientation this
	 * listener tracked. For example, rotation 0 while tracking landscape means the device is
	 * naturally landscape. A stale currentOrientation can give the wrong answer.
	 */
	private boolean isDeviceDefaultOrientationLandscape() {
		// Handsets are always treated as naturally portrait
		if (isHandset)
			return false;

		int rotation = display.getRotation();

		boolean isNaturallyLandscape = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && isInLandscape();
		boolean isNaturallyPortrait = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && isInPortrait();

		return isNaturallyLandscape || isNaturallyPortrait;
	}

	@SuppressLint("DefaultLocale")
	private void logOrientation(int current, int startRange, int endRange) {
		// Formatting happens only when DEBUG is true, so these calls cost nothing in normal
		// builds.
		if (DEBUG)
			Logger.d(TAG, String.format("Orientation: %s Range: %s-%s", current, startRange, endRange));
	}
}
