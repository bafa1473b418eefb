/*
 * Base activity that owns one CvpPlayer. Subclasses call loadPlayer to build it inside a
 * FrameLayout, the resume and pause callbacks are forwarded to it, and onDestroy tears it down.
 */
package com.valdano.trutv.activity.ui;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.CvpPlayerCallback;
import com.valdano.android.player.nexstream.Player;

/**
 * 
 * An abstract activity that manages a cvp player
 */
public abstract class AbstractCvpPlayerActivity extends Activity implements CvpPlayerCallback {

	private static final String TAG = "CvpPlayer";

	protected CvpPlayer player;

	 /**
	  * Logs the device details, then rethrows any constructor failure unchanged. Only after
	  * construction succeeds does it set the listeners and display mode 1, and then call
	  * initPlayer last.
	  */
	 protected void loadPlayer(FrameLayout videoBase, AnalyticEventListener analyticEventListener) throws RuntimeException {

	        Log.v(TAG, "DeviceInfo:" + Build.VERSION.SDK_INT + "|" + Build.MANUFACTURER + "|" + Build.DEVICE + "|" + Build.HARDWARE);

	        try {
	            player = new Player(this, videoBase);
	        } catch (java.lang.RuntimeException rt) {
	            throw rt;
	        }

	        player.setPlayerListener(this);
	        player.setAnalyticEventListener(analyticEventListener);
	        player.setDisplayMode(1);
	        player.initPlayer();
	    }

	/**
	 * Stops, then destroys, then clears the field, so later lifecycle calls skip the player and
	 * repeated calls do nothing.
	 */
	protected void unloadPlayer() {
		if (player != null) {
			player.onStop();
			player.onDestroy();
			player = null;
		}
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "Entering onResume|player=" + player);
		super.onResume();
		if (player != null) {
			player.onResume();
		}
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "Entering onPause");
		// The player is paused before super.onPause, the reverse of onResume, where super runs
		// first.
		if (player != null) {
			player.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unloadPlayer();
		super.onDestroy();
	}
}
