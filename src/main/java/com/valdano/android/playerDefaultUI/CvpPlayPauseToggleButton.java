/*
 * Play/pause toggle that shows no text, mirrors the player's paused state through its checked
 * state, and calls pause or resume on the player when clicked. Clicks do nothing until initialize
 * has supplied the player and posted the click listener. setPaused keeps isPaused in step so that
 * onClick knows which call to make.
 */
package com.valdano.android.playerDefaultUI;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.valdano.android.player.CvpPlayer;

public class CvpPlayPauseToggleButton extends ToggleButton implements View.OnClickListener {
	private CvpPlayer player;
	private boolean isPaused;

	public CvpPlayPauseToggleButton(Context context) {
		super(context);
		init();
	}
	
	public CvpPlayPauseToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);	
		init();
	}	

	public CvpPlayPauseToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		init();
	}
	
	/**
	 * Clearing all three texts leaves only the button's drawable to show the state, and it starts
	 * unchecked.
	 */
	private void init() {
		// do not display anything on text
		super.setText(null);
		super.setTextOff(null);
		super.setTextOn(null);
		super.setChecked(false);
	}
	
	public void initialize(CvpPlayer player) {
		this.player = player;
		// initialize on Main thread
		Handler handler = new Handler(this.getContext().getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				CvpPlayPauseToggleButton.this.setOnClickListener(CvpPlayPauseToggleButton.this);
			}	
		});
	}

	/**
	 * isPaused is stored at once for onClick to read, while the checked state, false when paused
	 * and true when playing, is applied later on the main thread, so callers on any thread can use
	 * this method.
	 */
	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
		final boolean paused = isPaused;
		// update the button state on Main thread
		Handler handler = new Handler(this.getContext().getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (paused) {
					CvpPlayPauseToggleButton.this.setChecked(false);
				}
				else {
					CvpPlayPauseToggleButton.this.setChecked(true);
				}
			} 
		}); 
	}
	
	@Override
	public void onClick(View v) {
		if (player != null) {
			// The call follows the last state reported through setPaused, not the button's checked
			// state.
			if (isPaused) {
				player.resume();				
			}			
			else {
				player.pause();				
			}	
		}
	}

}
