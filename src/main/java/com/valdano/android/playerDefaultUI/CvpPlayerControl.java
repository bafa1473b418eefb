/*
 * Control bar with play/pause, caption and seek widgets that shows itself for three seconds when
 * the video area is touched and hides during ads or after a stop. The player drives it through the
 * onCvp methods: playhead updates are cached in fields and pushed to the seek bar only while the
 * bar is visible, and show replays the cached values. inAd and playStarted decide whether a touch
 * or an ad end may show the bar, and seekBarTouch keeps the bar open and holds back progress
 * updates while the user drags. View changes are mostly posted to the main thread through a
 * Handler.
 */
package com.valdano.android.playerDefaultUI;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.playerDefaultUI.CvpClosedCaption.CaptionButton;
import com.valdano.android.playerUI.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CvpPlayerControl extends LinearLayout {
	private static String TAG = CvpPlayerControl.class.getSimpleName();
	
	private CvpPlayPauseToggleButton playPauseButton;
	private CaptionButton captionButton;
	private CvpSeekBar seekBar;
	private TextView seekStart;
	private TextView seekEnd;
	
	private CvpPlayer player;
	private Context context;
	
	private Timer showTimer;
	
	private boolean inAd = false;
	private boolean playStarted = false;
	private boolean seekBarTouch = false;
	/**
	 * -1 means no seekable range has been reported yet; show writes the start label only when the
	 * start is 0 or more and the end label only when the end is above 0.
	 */
	private int seekableRangeStart = -1;
	private int seekableRangeEnd = -1;
	private int playSec;
	private int bufSec;
	private int duration;

	/**
	 * The bar and both range labels start hidden and appear only once playback or range updates
	 * arrive.
	 */
	public CvpPlayerControl(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;	

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.cvp_dvr_control, null); 	
		
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 17f);        
        addView(layout, params);	

		playPauseButton = (CvpPlayPauseToggleButton) findViewById(R.id.btn_play_pause);
		seekBar = (CvpSeekBar) findViewById(R.id.progressbar_Horizontal);
		seekBar.setOnSeekBarChangeListener(mSeekListener);
		captionButton = (CaptionButton) findViewById(R.id.btn_cc);
		seekStart = (TextView) findViewById(R.id.seekStart);
		seekEnd  = (TextView) findViewById(R.id.seekEnd);
		
		seekStart.setVisibility(GONE);
		seekEnd.setVisibility(GONE);
				
		this.setBackgroundColor(0xff111111);
		
		this.setVisibility(GONE);
	}
	
	/**
	 * Stores the player used by the seek listener and hands it to both buttons; the touch listener
	 * on videoBase returns true, so it takes every touch there even when it does not show the bar.
	 */
	public void initialize(
			final FrameLayout videoBase, 
			final CvpPlayer player) {
		this.player = player;
		playPauseButton.initialize(player);
		captionButton.initialize(player);
		
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				videoBase.setOnTouchListener(new OnTouchListener() {			
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (!inAd && playStarted)
							show();
						return true;
					}
				});
			}			
		});
			
	}

	public void onCvpMidrollList(ArrayList<Integer> midrollSlots) {
		seekBar.setMarks(midrollSlots);
	}
	
	public void onClosedCaptionData(List<ClosedCaptionTrack> captionTracks) {
		captionButton.setClosedCaptionData(captionTracks);
	}	
	
	/**
	 * Setting inAd before posting the hide makes touches ignored at once, even before the hide
	 * runs.
	 */
	public void onCvpAdStarted() {
		inAd = true;

		// so we can run any update on UI-thread...		
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				hide();
			}
			
		});
	}
	
	/**
	 * The bar returns only if playback had started and has not since been stopped.
	 */
	public void onCvpAdEnded() {
		inAd = false;
		
		// so we can run any update on UI-thread...		
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (playStarted)
					show();
			}		
		});
	}
	
	/**
	 * show does nothing if the bar is already visible.
	 */
	public void onCvpPlay() {
		playStarted = true;
		show();
	}	
		
	/**
	 * update the UI to the correct playhead position (update may be needed in another thread) but 
	 * in the mean time, we cache the current state of playhead.  The cached data is used 
	 * when the control bar is shown again.
	 */
	public void onCvpPlayhead(final int playSec, final int bufSec, final int duration, final int seekableRangeStart, final int seekableRangeEnd) {
		// While the bar is hidden, only the cache at the end is updated; for example values 30,
		// 45, 600, 0, 600 arriving while hidden are stored and applied by the next show.
		if (isShown()) {
			if (!seekBarTouch) {
				seekBar.updateProgress(playSec, bufSec, duration, seekableRangeStart, seekableRangeEnd);
			}
			
			// seekable range has changed (have to update UI)
			final int seekStartSv = this.seekableRangeStart;
			final int seekEndSv = this.seekableRangeEnd;
			if (seekStartSv != seekableRangeStart || seekEndSv != seekableRangeEnd) {
				
				// so we can run any update on UI-thread...		
				Handler handler = new Handler(context.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (seekStartSv != seekableRangeStart) {
							if (!seekStart.isShown()) {
								seekStart.setVisibility(VISIBLE);
							} 
							seekStart.setText(Utils.stringForTime(seekableRangeStart));	
						}
						
						if (seekEndSv != seekableRangeEnd) {
							if (!seekEnd.isShown()) {
								seekEnd.setVisibility(VISIBLE);
							} 
							seekEnd.setText(Utils.stringForTime(seekableRangeEnd));
						}
					}		
				});
			}
					
		}
		
		// cache the current location
		this.playSec = playSec;
		this.bufSec = bufSec;
		this.duration = duration;
		this.seekableRangeStart = seekableRangeStart;
		this.seekableRangeEnd = seekableRangeEnd;		
	}	
	
	public void onCvpPaused(boolean isPaused) {
		playPauseButton.setPaused(isPaused);
	}
	
	/**
	 * Clearing playStarted keeps touches and ad ends from showing the bar again until the next
	 * onCvpPlay.
	 */
	public void onCvpStop() {
		playStarted = false;
		
		// so we can run any update on UI-thread...		
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				hide();
			}
			
		});		
	}
		
	/**
	 * Labels are rewritten only when their current text differs from the formatted cached time.
	 */
	private void show() {
		if (!isShown()) {					
			// update UI (must be on UI thread)				
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// show the control bar
					CvpPlayerControl.this.setVisibility(VISIBLE);						
					
					// seek bar start and end
					if (seekableRangeStart >= 0) {
						String startTime = Utils.stringForTime(seekableRangeStart);
						if (!seekStart.getText().equals(startTime)) {
							if (!seekStart.isShown()) {
								seekStart.setVisibility(VISIBLE);
							} 
							seekStart.setText(startTime);  
						}
					}	
					
					if (seekableRangeEnd > 0) {
						String endTime = Utils.stringForTime(seekableRangeEnd); 
						if (!seekEnd.getText().equals(endTime)) {
							if (!seekEnd.isShown()) {
								seekEnd.setVisibility(VISIBLE);
							} 
							seekEnd.setText(endTime);
						}
					}
				}					
			});
			
			// update the current playhead
			if (playSec > 0)
				seekBar.updateProgress(playSec, bufSec, duration, seekableRangeStart, seekableRangeEnd);
			
			// close it back after 3 seconds
			showTimer = new Timer();
			// The timer fires on its own thread, so the hide is posted to the main thread; while
			// the user is dragging the bar stays shown, the timer is still discarded, and
			// onStopTrackingTouch hides the bar instead.
			showTimer.schedule(new TimerTask() {
				@Override
				public void run() {
	                // so we can run any update on UI-thread...	
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
                            if (!seekBarTouch) {
                                hide();
                            }
							if (showTimer != null) {
								showTimer.cancel();
								showTimer = null;
							}
						}							
					});
				}
			}, 3000);
		}
	}
	
	/**
	 * Posts even when already on the main thread, so the visibility change happens after the
	 * current task; a bar that is already gone is left alone.
	 */
	private void hide() {
        // so we can run any update on UI-thread...
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (CvpPlayerControl.this.isShown()) {
                    CvpPlayerControl.this.setVisibility(GONE);
                }
            }       
        });   		
	}
	

    private SeekBar.OnSeekBarChangeListener mSeekListener  = new SeekBar.OnSeekBarChangeListener() {	
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// getProgress on CvpSeekBar adds the range start back, so the seek target is an
			// absolute position rather than an offset into the range.
			seekBarTouch = false;
			player.seekTo(seekBar.getProgress());
            hide();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seekBarTouch = true;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromuser) {
		}
	};		

}
