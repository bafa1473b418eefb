package com.valdano.android.videoplayer.fullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdano.android.videoplayer.systemui.SystemUiHelper;

/**
 * Abstracts away the necessary pieces of the API to provide the device-specific fullscreen experience
 */
@SuppressWarnings("WeakerAccess")
public class FullScreenManager implements View.OnSystemUiVisibilityChangeListener {

	public interface FullScreenEventListener {
		void onShowControls();

		void onHideControls();

		void updateFullScreenTabletUi();
	}

	@Nullable private static VideoOrientationEventListener orientationEventListener;
	@NonNull private Activity activity;
	@NonNull private Context appContext;
	private boolean isFullScreenTablet = false;
	private boolean forceUserToRotatePortrait;
	private boolean forceUserToRotateLandscape;
	private boolean allowFreeRotation;

	@Nullable private FullScreenEventListener listener;
	private SystemUiHelper systemUiHelper;

	private static final String
			STATE_FORCE_PORTRAIT = "saved_force_portrait",
			STATE_FORCE_LANDSCAPE = "saved_force_landscape",
			STATE_IS_FULLSCREEN_TABLET = "saved_is_fullscreen_tablet",
			STATE_SAVED_ORIENTATION = "saved_orientation",
			STATE_ALLOW_ROTATION = "saved_allow_rotation";

	/**
	 * Builds a manager with no listener; setListener must be called before onCreate, which throws
	 * otherwise.
	 */
	public FullScreenManager(@NonNull Activity activity) {
		this(activity, null);
	}

	public FullScreenManager(@NonNull Activity activity, FullScreenEventListener listener) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();

		setListener(listener);
	}

	/**
	 * Controls which listener this FullScreenManager will use to propagate certain events.
	 *
	 * @param listener The listener to use, or null if you wish to remove the listener.
	 */
	public void setListener(@Nullable FullScreenEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Handles FullScreenManager setup for a video player activity. This method should be called
	 * from the activity's onCreate() method.
	 *
	 * @param savedInstanceState The same Bundle provided to onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (listener == null)
			throw new IllegalStateException("FullScreenEventListener must be set.");

		// We only create the orientation event listener once for the life of the process.  It needs
		// to exist outside the activity's lifecycle so we can accurately determine certain video
		// playback behavior on orientation changes.
		if (orientationEventListener == null)
			orientationEventListener = new VideoOrientationEventListener(appContext, isHandset());

		// Perform retrieval of saved state
		if (savedInstanceState != null) {
			forceUserToRotatePortrait = savedInstanceState.getBoolean(STATE_FORCE_PORTRAIT);
			forceUserToRotateLandscape = savedInstanceState.getBoolean(STATE_FORCE_LANDSCAPE);
			allowFreeRotation = savedInstanceState.getBoolean(STATE_ALLOW_ROTATION);
			isFullScreenTablet = savedInstanceState.getBoolean(STATE_IS_FULLSCREEN_TABLET);
		}

		// Must run after the saved flags are restored, because the restore logic reads
		// forceUserToRotatePortrait and forceUserToRotateLandscape.
		setupInitialOrientation(savedInstanceState);

		systemUiHelper = new SystemUiHelper(activity, 3, 0);
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

		// Window flags are added only when already fullscreen at creation; leaving fullscreen
		// later does not clear them here.
		if (isFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Add the translucent status bar and nav bar flags
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		if (isTablet())
			listener.updateFullScreenTabletUi();
	}

	/**
	 * Saves the configuration state to the provided Bundle. This should be called from the
	 * activity's onSaveInstanceState() method.
	 *
	 * @param bundle The activity's out-bound Bundle.
	 */
	public void onSaveInstanceState(Bundle bundle) {
		// Save the activity's currently requested orientation
		bundle.putInt(STATE_SAVED_ORIENTATION, activity.getRequestedOrientation());

		bundle.putBoolean(STATE_FORCE_LANDSCAPE, forceUserToRotateLandscape);
		bundle.putBoolean(STATE_FORCE_PORTRAIT, forceUserToRotatePortrait);
		bundle.putBoolean(STATE_ALLOW_ROTATION, allowFreeRotation);
		bundle.putBoolean(STATE_IS_FULLSCREEN_TABLET, isFullScreenTablet);
	}

	/**
	 * Performs necessary work when an owner activity has resumed.
	 * Call this from the activity's onResume method.
	 */
	public void onResume() {
		// onResume and onPause must be paired; an unmatched onPause drives the shared counter
		// below zero, and the listener then stays disabled until enough increments bring it back
		// above zero.
		orientationEventListener.incrementVisibilityCounter();

		addOrientationListener();
	}

	/**
	 * Performs necessary work when an owner activity has paused.
	 * Call this from the activity's onPause method.
	 */
	public void onPause() {
		orientationEventListener.decrementVisibilityCounter();

		removeOrientationListener();
	}

	/**
	 * Sets the current requested screen orientation to portrait, using
	 * setRequestedOrientation on the owning activity.
	 */
	public void setPortrait() {
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			return;

		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Sets the current requested screen orientation to sensor landscape, using
	 * setRequestedOrientation on the owning activity.
	 */
	public void setLandscape() {
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
			return;

		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	/**
	 * For handset devices, unlocks the activity from ever entering a specific orientation,
	 * allowing it to use the system configuration to enter any orientation as the user
	 * moves the device.
	 * For other devices, the requested orientation is set to the user's preferred orientation.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public void unlockOrientation() {
		// Handsets keep the current requested orientation and only clear the forced flags; the
		// sensor listener then lets the user turn into either orientation.
		if (isHandset()) {
			forceUserToRotateLandscape = false;
			forceUserToRotatePortrait = false;
			allowFreeRotation = true;

			return;
		}

		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) return;

		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	/**
	 * Performs the necessary functionality when pressing the fullscreen button.
	 * On handset devices, attempts to enter the opposite orientation.
	 * On tablet devices, it updates the variable that tracks whether it is in fullscreen mode.
	 */
	public void onFullScreenClick() {
		// Reads the actual configuration rather than the requested orientation, so a tap always
		// flips away from what the screen shows now.
		if (isHandset()) {
			boolean isPortrait = DeviceUtils.isInPortrait(appContext);

			forceUserToRotateLandscape = false;
			forceUserToRotatePortrait = false;

			if (isPortrait) {
				setLandscape();
			} else {
				setPortrait();
			}

			return;
		}

		// Tablets never rotate here; fullscreen is a flag the listener's UI update reads.
		isFullScreenTablet = !isFullScreenTablet;
		listener.updateFullScreenTabletUi();
	}

	/**
	 * Determines whether the device is currently in fullscreen mode or not
	 */
	public boolean isFullScreen() {
		// On handsets fullscreen is derived from orientation alone, so any landscape configuration
		// counts as fullscreen.
		if (isHandset())
			return DeviceUtils.isInLandscape(appContext);

		return isFullScreenTablet;
	}

	/**
	 * When the video ends, the necessary layout resizing is performed:
	 * <p>
	 * Handset devices disable free rotation and switch the requested orientation to portrait.
	 * <p>
	 * Tablet devices simply update the fullscreen status for which the UI will now be set to
	 * portrait
	 */
	public void onVideoComplete() {
		if (isHandset()) {
			allowFreeRotation = false;
			forceUserToRotateLandscape = false;
			// Forcing portrait blocks later landscape sensor events through isLandscapeAllowed
			// until unlockOrientation clears it.
			forceUserToRotatePortrait = true;

			setPortrait();
		} else {
			isFullScreenTablet = false;

			listener.updateFullScreenTabletUi();
		}
	}

	/**
	 * Called once the video has started playback.
	 */
	public void onVideoStart() {
		// On handsets, allow free rotation again once playback starts
		if (isHandset())
			unlockOrientation();
	}

	/**
	 * Attempts to show the necessary controls.
	 *
	 * @param autoHideDelay Amount of milliseconds before attempting to hide the controls, doing nothing if less than 1.
	 */
	public void showControls(int autoHideDelay) {
		if (isFullScreen()) {
			systemUiHelper.show();

			// A delay of zero or less leaves the system UI shown with no auto hide.
			if (autoHideDelay > 0)
				systemUiHelper.delayHide(autoHideDelay);
		} else {
			systemUiHelper.clearFlags();
		}
	}

	/**
	 * Attempts to hide the necessary controls.
	 */
	public void hideControls() {
		if (isFullScreen())
			systemUiHelper.hide();
	}

	/**
	 * @return The application Context provided to this object's constructor.
	 */
	public Context getContext() {
		return appContext;
	}

	public boolean isHandset() {
		return DeviceUtils.isHandset(getContext());
	}

	public boolean isTablet() {
		return DeviceUtils.isTablet(getContext());
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// System bars reappeared; controls are shown only outside portrait, while hiding is
		// forwarded in any orientation.
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			if (!DeviceUtils.isInPortrait(appContext))
				listener.onShowControls();
		} else {
			listener.onHideControls();
		}
	}

	/**
	 * Convenience method to determine if auto-rotation is enabled at the system level.
	 *
	 * @return Whether or not accelerometer rotation setting is enabled.
	 */
	private boolean isSystemAutoRotationEnabled() {
		// A missing setting reads as 0, so auto-rotation counts as disabled.
		return Settings.System.getInt(appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) > 0;
	}

	/**
	 * Attempts to provide the most ideal initial orientation for the owning activity
	 * that is most appropriate for the type of device.
	 *
	 * @param savedInstanceState The bundle responsible for providing our saved states.
	 */
	private void setupInitialOrientation(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restore the previously requested orientation
			int currentActivityOrientation = savedInstanceState.getInt(STATE_SAVED_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_USER);

			// Portrait wins over landscape when both apply; a missing saved orientation defaults
			// to USER and falls through to unlocking.
			if (forceUserToRotatePortrait || currentActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setPortrait();
			} else if (forceUserToRotateLandscape || currentActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				setLandscape();
			} else {
				unlockOrientation();
			}

			return;
		}

		// First run on handset devices? Keep requested orientation on first run depending on whether we're playing a full screen or not
		if (isHandset()) {
			if (isFullScreen())
				setLandscape();
			else
				setPortrait();

			// Sets the starting lock first, then enables free rotation, so the screen starts in
			// the matching orientation and can still follow the sensor.
			unlockOrientation();
		} else {
			// On non-handsets, there is no need to rotate since there is a unique version of our layout for landscape and portrait
			unlockOrientation();
		}
	}

	/**
	 * Adds an orientation listener for only handset devices since tablets do not need handling here.
	 */
	private void addOrientationListener() {
		// Don't need to do anything if we're a tablet
		if (isTablet())
			return;

		orientationEventListener.addListener(handsetOnOrientationChangedListener);
	}

	/**
	 * Removes an orientation listener from handset devices.
	 */
	private void removeOrientationListener() {
		// Don't need to do anything if we're a tablet
		if (isTablet())
			return;

		orientationEventListener.removeListener(handsetOnOrientationChangedListener);
	}

	/**
	 * Handset-only reaction to sensor-detected turns; it does nothing while system auto-rotate is
	 * off.
	 */
	private VideoOrientationEventListener.OnOrientationChangedListener handsetOnOrientationChangedListener = new VideoOrientationEventListener.OnOrientationChangedListener() {
		@Override
		public void onEnterLandscape(boolean reverse) {
			// If autorotate is disabled, then do nothing
			if (!isSystemAutoRotationEnabled())
				return;

			// Landscape needs free rotation and no forced portrait, so after a video completes the
			// screen stays portrait until playback restarts.
			if (!isLandscapeAllowed())
				return;

			forceUserToRotateLandscape = false;

			setLandscape();
		}

		@Override
		public void onEnterPortrait() {
			// If autorotate is disabled, then do nothing
			if (!isSystemAutoRotationEnabled())
				return;

			if (Settings.System.getInt(appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0)
				return;

			forceUserToRotatePortrait = false;

			setPortrait();
		}

		// Portrait has no matching check, so turning to portrait always follows the sensor when
		// auto-rotate is on.
		private boolean isLandscapeAllowed() {
			return (allowFreeRotation && !forceUserToRotatePortrait);
		}
	};
}
