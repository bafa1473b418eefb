/*
 * Base activity that owns one CvpPlayer, builds it inside a given FrameLayout and forwards its own
 * lifecycle callbacks to it. Subclasses call loadPlayer once their layout exists; the activity
 * then registers itself as the player's listener and as the blackout-region listener, which is why
 * it implements both callback interfaces. Every forwarded callback checks player for null, so
 * lifecycle events before loadPlayer or after unloadPlayer are ignored. onDestroy releases the
 * player through unloadPlayer before the superclass call.
 */
package com.valdano.android.playerDefaultUI;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.valdano.android.PlayerConstants;
import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.CvpPlayerCallback;
import com.valdano.android.regionalBlackout.BlackoutManager;

public abstract class AbstractCvpPlayerActivity extends Activity implements CvpPlayerCallback, BlackoutManager.OnEnteredBlackoutRegion {
	private static final String TAG = "PlayerActivity";
	
	protected CvpPlayer player;
	
	/**
	 * Defaults the player type to NEXSTREAM; the catch only rethrows, so any RuntimeException from
	 * creation or setup reaches the caller unchanged.
	 */
	protected void loadPlayer(
			final FrameLayout videoBase, final AnalyticEventListener analyticEventListener) throws RuntimeException {
		try {
			loadPlayer(PlayerConstants.PlayerType.NEXSTREAM, videoBase, analyticEventListener);
		} catch (RuntimeException e) {
			throw e;
		}		
	}
	
	protected void loadPlayer(
			final PlayerConstants.PlayerType playerType, 
			final FrameLayout videoBase, 
			final AnalyticEventListener analyticEventListener) throws RuntimeException {
		
		try {
			// All the setup calls come before initPlayer, so the listeners and display mode are
			// already set when initialization runs.
			player = CvpPlayer.create(
					playerType, this, videoBase);
			player.setPlayerListener(this); 
			player.setAnalyticEventListener(analyticEventListener);
			player.setDisplayMode(1);
			player.initPlayer();
			
			// The listener is registered through a static setter, so it is not tied to the player
			// instance created above.
			BlackoutManager.setOnEnteredBlackoutRegionListener(this);
			
		} catch (RuntimeException e) {
			throw e;
		}
		
	}
	    	
	/**
	 * Clearing the field after onDestroy makes a second call a no-op and keeps later lifecycle
	 * callbacks from reaching the destroyed player.
	 */
	protected void unloadPlayer() {
    	if (player != null) {
    		player.onDestroy();
    		player = null;
    	}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (player != null)
			player.onStart();
	}
	
    @Override
    protected void onResume() {
    	Log.v(TAG, "onResume|player="+player);
        super.onResume();
		if (player != null)
			player.onResume();
    }    
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);        
        if (player != null)
        	player.onSaveInstanceState();
	}
	
    @Override
    protected void onPause() {
		Log.v(TAG, "onPause");
		// The player is paused before the superclass call, the reverse of onResume, where it
		// resumes after it.
		if (player != null)
			player.onPause();

        super.onPause();        
    }
    
	@Override
	protected void onStop() {
		if (player != null)
			player.onStop();
		super.onStop();
	}    

    @Override
    protected void onDestroy() {
    	Log.v(TAG, "onDestroy");
    	unloadPlayer();
        super.onDestroy();
    }     
}
