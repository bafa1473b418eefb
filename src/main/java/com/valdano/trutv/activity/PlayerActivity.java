/*
 * Plays one video in a player view, runs a fading control bar over it, and forwards player events
 * to analytics. onCreate reads the launch extras and then asks the base class to load the player.
 * The player callbacks (onPlayerInit, onMediaInit and the onCvp* methods) post their UI work to
 * the main thread through a Handler or runOnUiThread. The flags playStarted, controlsVisible,
 * controlsLocked and bPaused tie these together: an ad start hides and locks the controls, an ad
 * end or a play start shows them, and a five-second Timer hides them again after each touch. The
 * analytic listener keeps the first parameter map it receives so that onCvpCompleted can report
 * completion.
 */
package com.valdano.trutv.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.valdano.android.CvpError;
import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.trutv.R;
import com.valdano.trutv.activity.ui.AbstractCvpPlayerActivity;
import com.valdano.trutv.activity.ui.TveSeekBar;
import com.valdano.trutv.util.TallavexHelper;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited player field and the loadPlayer and unloadPlayer methods of
 * AbstractCvpPlayerActivity. onResume and the play/pause listener check player for null before
 * using it.
 */
public class PlayerActivity extends AbstractCvpPlayerActivity {
    private static final String TAG = "PlayerActivity";

    private FrameLayout videoBase;
    private LinearLayout controlBase;
    private ImageButton playPauseButton;
    private TextView videoTimeCountUp;
    private TextView videoTimeCountDown;
    private TveSeekBar myProgressBar;
    private ProgressBar spinner;
    private String videoId;
    /**
     * Static, so the value is shared by every instance of this activity. Each onCreate that has
     * extras overwrites it.
     */
    private static String videoName;
    private static String showName;
    private String accessToken;
    private VideoXmlBean videoBean;
    /**
     * Holds the pending auto-hide timer. resetUserDidTouchTimer replaces it each time it runs, and
     * the timer is set back to null once its hide has run.
     */
    private Timer userDidTouchTimer;
    private String mvpdId;
    private String mvpdDisplayName;
    private String fwId;
    private String fwSiteSectionId;
    private String url;

    /**
     * Set by onCvpPlay and cleared by onCvpStop. onCvpAdEnded restores the controls only while
     * this is true, so an ad that ends before content starts leaves them hidden.
     */
    private boolean playStarted = false;
    /**
     * Tracks the pause toggle from the play/pause button. onResume clears it because onResume
     * resumes the player.
     */
    private boolean bPaused = false;
    private boolean controlsVisible = false; // the controls start hidden (see onCreate).
    private boolean controlsLocked = false; // used to show/hide/lock controls based on ad state.

    protected static String adStatus = null;
    /**
     * Parameter map from the first analytic event. onCvpCompleted reads bgo_* values from it and
     * skips the completion report while it is still null.
     */
    protected Map<String, String> analytic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);

		// Builds metadata from the video fields and hands it, together with a fixed breadcrumb, to
		// Crittercism. A JSONException from put is swallowed, so a key that fails is simply left
		// out.
		JSONObject metadata = new JSONObject();
        try {
			metadata.put("videoID", videoId);
			metadata.put("videoName", videoName);
			metadata.put("mvpdDisplayName", mvpdDisplayName);
		} catch (JSONException e) {
		}
		String breadcrumb = "My Breadcrumb";
		Crittercism.setMetadata(metadata);
		Crittercism.leaveBreadcrumb(breadcrumb);

        // Set up the basic video player and control UI.
        videoBase = (FrameLayout) findViewById(R.id.videoBase);
        controlBase = (LinearLayout)findViewById(R.id.video_controls);
        playPauseButton = (ImageButton) findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(mPausePlayListener);
        myProgressBar = (TveSeekBar) findViewById(R.id.progressbar_Horizontal);
        myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogress));
        myProgressBar.setOnSeekBarChangeListener(mSeekListener);
        controlBase.setVisibility(View.GONE); // Start hidden by default.
        videoTimeCountUp = (TextView) findViewById(R.id.video_time_count_up);
        videoTimeCountDown = (TextView) findViewById(R.id.video_time_count_down);
        spinner = (ProgressBar) findViewById(R.id.loading_progress_bar);
                
        // Get our initialization values.
        Bundle extras = getIntent().getExtras();
        // Without extras every field below stays null. In that case onPlayerInit takes the videoId
        // branch, because url is null.
        if(extras != null)
        {
	        videoId = extras.getString("videoId");
	        videoName = extras.getString("videoName");
	        showName = extras.getString("showName");
	        accessToken = extras.getString("accessToken");
	        mvpdId = extras.getString("mvpdId");
	        mvpdDisplayName = extras.getString("mvpdDisplayName");
	        url = extras.getString("url");
	        fwId = extras.getString("fwId");
	        fwSiteSectionId = extras.getString("fwSiteSectionId");
        }

        setTitle(videoName);

        // A RuntimeException from loadPlayer becomes a long toast showing its message instead of
        // propagating out of onCreate.
        try
        {
            super.loadPlayer(videoBase, analyticEventListener);
        }
        catch(RuntimeException ex)
        {
            showError(ex.getMessage());
        }
}

    @Override
    protected void onResume() {
        super.onResume();
    	// When a player exists, coming back to the activity always resumes playback and shows the
    	// pause icon, whatever the user had toggled before. bPaused is cleared to match.
    	bPaused = false;
        if (player != null) {
        	player.resume();
            playPauseButton.setImageResource(R.drawable.pause_button);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "onConfigurationChanged");
    }

    /**
     * Posts the toast to the main looper, so this can be called from any thread, including player
     * callback threads such as the one onCvpError runs on.
     */
    private void showError(final String description)
    {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), description, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This is called on the main thread, so the runOnUiThread inside hideVideoControls runs the
     * hide immediately. That hide sets controlsLocked to false, which is why the lock is set only
     * after it.
     */
    private void lockVideoControls()
    {
        hideVideoControls();
    	controlsLocked = true;
    }

    /**
     * Only clears the lock and does not show anything. onCvpAdEnded follows it with
     * showVideoControls.
     */
    private void unlockVideoControls()
    {
    	controlsLocked = false;
    }

    /**
     * Runs on the UI thread: immediately when already there, otherwise it is posted. It does
     * nothing when controlsVisible is already true, so repeated taps do not restart the fade-in.
     * Otherwise it fades the bar in and clears any lock.
     */
    private void showVideoControls()
    {
    	this.runOnUiThread(new Runnable() {
            @Override
        	public void run() {
            	if (!controlsVisible) {
	            	// Made visible and faded in by the alpha animation; an INVISIBLE view is not
	            	// drawn, animation or not.
	            	controlBase.setVisibility(View.VISIBLE);

	                // Alpha goes from 0 to 1 over 250 ms, and fill-after holds the final value
	                // once the animation ends.
	                AlphaAnimation aa = new AlphaAnimation(0f, 1f);
	                aa.setDuration(250);
	                aa.setFillAfter(true);
	                controlBase.startAnimation(aa);
	                
	                controlsVisible = true;
	                controlsLocked = false;
            	}
            }
        });
    }

    /**
     * Mirror of showVideoControls. It acts only when controlsVisible is true: it sets the bar GONE
     * and clears both flags, including any lock.
     */
    private void hideVideoControls()
    {
    	this.runOnUiThread(new Runnable() {
            @Override
        	public void run() {
            	if (controlsVisible) {
	                AlphaAnimation aa = new AlphaAnimation(1f, 0f);
	                aa.setDuration(250);
	                aa.setFillAfter(true);
	                controlBase.startAnimation(aa);
	                
	            	controlBase.setVisibility(View.GONE);

	            	controlsVisible = false;
	            	controlsLocked = false;
            	}
            }
        });
    }

    /**
     * CvpListener implementation
     */
    @Override
    public void onCvpAdEnded(String playerId) {
        // After an ad, and only once content playback has begun, this unlocks the controls, shows
        // them and restarts the five-second auto-hide. Before playStarted is set, the controls are
        // left as they are.
        Log.v(TAG, "onAdEnded|"+Thread.currentThread().getName());
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	if(playStarted)            	{
	                controlBase.setVisibility(View.VISIBLE);
	                unlockVideoControls();
	                showVideoControls();
	                resetUserDidTouchTimer();
            	}
            }
        });
    }

    /**
     * CvpListener implementation
     */
    @Override
    public void onCvpAdStarted(String playerId) {
        // Hides the bar and locks it for the length of the ad. The tap handler and the seek
        // listener check controlsLocked, so touches during the ad do not bring the controls back.
        Log.v(TAG, "onAdStarted|videoDone="+Thread.currentThread().getName());
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                 controlBase.setVisibility(View.GONE);
                 lockVideoControls();
            }
        });
    }
    
    @Override
    public void onCvpBegin(String playerId, String contentId) {
        Log.v(TAG, "onCvpBegin|"+Thread.currentThread().getName());
    }

    /**
     * CvpListener implementation
     */
    @Override
    public void onCvpCompleted(String playerId, String contentId) {
        Log.v(TAG, "onCvpCompleted|"+Thread.currentThread().getName());
        
        // Label and context are built as "show - video", and context also appends bgo_costcur. For
        // example, show "A", video "B" and costcur "x" give "A - B" and "A - B:x".
        if(analytic != null)
    	{
	        String action = "TVE_Video_Complete";
	        String label = showName + " - " + videoName;
	        String context = showName + " - " + videoName + ":" + analytic.get("bgo_costcur");

	        String owner = analytic.get("bgo_owner");

	        String kingdom = "tve";
	        
	        String matchType = "vod episode";
	
	        // The arguments follow the same order as in onAnalyticEvent, with the fixed action
	        // TVE_Video_Complete. The episode argument is "Episode #" plus videoId, or null when
	        // there is no id.
	        TallavexHelper.onVideoEvent(action, label, context, "Home", analytic.get("bgo_custom1"), null, matchType, analytic.get("bgo_custom10"), kingdom, owner, null, videoId != null ? "Episode #" + videoId : null, analytic.get("bgo_value"), analytic.get("bgo_valuecur"), analytic.get("bgo_cost"), analytic.get("bgo_costcur"));
    	}
        
        // finish is posted so the activity closes on the main thread after the report call has
        // returned.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * CvpListener implementation
     */
    @Override
    public void onCvpError(String playerId, CvpError error, String contentId, String message) {
        Log.v(TAG, "onCvpError|"+Thread.currentThread().getName());
        // This runs on the callback thread. The spinner change and the toast are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spinner.setVisibility(View.INVISIBLE);
            }
        });
        
        // Maps the error type, and for one type the message text, to a user-facing string. Any
        // type or message not matched keeps "Unknown Error". Two different messages lead to the
        // same "not available on your device" text.
        String errMsg = "Unknown Error";
        if("PLPChi1001".equals(error.getType()))
        {
        	errMsg = "You are experiencing technical difficulties. Please try again.";
        }
        else if ("CTVAmd2024".equals(error.getType()))
        {
        	
        	errMsg = "This video is not available.";
        }
        else if ("PLPChi1001-AMRC2343".equals(error.getType()))
        {
        	// The messages are compared with exact, case-sensitive equals, so differently worded
        	// text falls through to "Unknown Error".
        	if(message.equals("CVP upgrade required"))
            {
            	errMsg = "We have updated our application.  Please go to Google Play to update or install the latest version to view this content.";
            }
            else if(message.equals("CVP tempered"))
            {
            	errMsg = "This content is not available.";
            }
            else if(message.equals("Device not supported"))
            {
            	errMsg = "This content is not available on your device.";
            }
            else if(message.equals("HDMI mirroring not supported"))
            {
            	errMsg = "Please unplug the HDMI cable to watch this content on your device.";
            }
            else if(message.equals("Rooted device not supported"))
            {
            	errMsg = "This content is not available on your device.";
            }
        }
        
    	showError(errMsg);
    }

    @Override
    public void onCvpMidrollList(String playerId, final ArrayList<Integer> midrollSlots) {
        Log.v(TAG, "onCvpMidrollList|"+Thread.currentThread().getName());
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	 myProgressBar.setMarks(midrollSlots);
            }
        });
    }

    /**
     * CvpListener implementation
     */
    @Override
    public void onCvpPaused(String playerId, String contentId, final boolean isPause) {
        // Only swaps the button icon to match the reported state: the play icon while paused, the
        // pause icon otherwise. bPaused is not changed here.
        Log.v(TAG, "onCvpPaused|"+Thread.currentThread().getName());
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPause) {
                	playPauseButton.setImageResource(R.drawable.play_button);
                }
                else {
                	playPauseButton.setImageResource(R.drawable.pause_button);
                }
            }
        });
    }

    /**
     * CVPListener implementation
     */
    @Override
    public void onCvpPlay(String playerId, String contentId) {
        // Marks playback as started. Then, on the main thread, it sizes the seek bar, shows the
        // controls with a fresh auto-hide timer, hides the spinner and installs the tap handler on
        // the video area.
        Log.v(TAG, "onCvpPlay");
        playStarted = true;
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                 // getDuration is treated as seconds here and in onCvpPlayhead, which matches the
                 // seconds passed to setProgress.
                 myProgressBar.setMax(player.getDuration());
            	 showVideoControls();
            	 resetUserDidTouchTimer();
                 spinner.setVisibility(View.INVISIBLE);
                // A new listener is set on every play callback and replaces the earlier one. It
                // returns true to consume every touch, and it shows the controls only while they
                // are not locked by an ad.
                videoBase.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (!controlsLocked) {
                        	showVideoControls();
                            resetUserDidTouchTimer();
			    		}
                        return true;
                    }
                });
            }
        });
    }
    
    @Override
    public void onCvpPlayhead(String playerId, final int currentSec, final int bufferedSec, final int durationSec, int seekSec, int seekEndSec) {
    	stringForTime(currentSec);
    	stringForTime(bufferedSec);
        stringForTime(durationSec);

        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// A zero duration skips the update completely, so the bar and both labels keep
            	// their last values.
            	if(durationSec != 0)
            	{
	            	myProgressBar.setProgress(currentSec);
	                myProgressBar.setSecondaryProgress(bufferedSec);
	        
	                // Splits seconds into hours, minutes and seconds, padding values under 10 with
	                // a zero. For example, 3725 gives 1 hour (3725 - 3600 = 125), 2 minutes (125 -
	                // 120 = 5) and 5 seconds, shown as 01:02:05.
	                int curDuration = currentSec;
	                int curHour = curDuration / 3600;
	                curDuration -= curHour * 3600;
	                int curMin = curDuration / 60;
	                curDuration -= curMin * 60;
	                videoTimeCountUp.setText((curHour < 10 ? "0"+curHour:""+curHour)+":"+(curMin < 10 ? "0"+curMin:""+curMin)+":"+(curDuration < 10 ? "0"+curDuration:""+curDuration));
	        
	                // This label shows the total duration reported by the player, computed the
	                // same way as the elapsed time.
	                int totDuration = player.getDuration();
	                curHour = totDuration / 3600;
	                totDuration -= curHour * 3600;
	                curMin = totDuration / 60;
	                totDuration -= curMin * 60;
	                videoTimeCountDown.setText((curHour < 10 ? "0"+curHour:""+curHour)+":"+(curMin < 10 ? "0"+curMin:""+curMin)+":"+(totDuration < 10 ? "0"+totDuration:""+totDuration));
            	}
            }
        });
    }
    
    /**
     * CvpListener implementation
     */
    @Override
    public void onCvpStop(String playerId, String contentId) {
        // Clears playStarted so that a later ad end does not reveal the controls, then hides the
        // bar on the main thread.
        playStarted = false;
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	controlBase.setVisibility(View.GONE);
            }
        });
    }
    
    @Override
    public void onMediaInit(String playerId, String contentId, VideoXmlBean bean) {
        // Kept for getShowDescription, which reads the headline and description from it.
        videoBean = bean;
    }

    @Override
    public void onPlayerInit(String playerId) {
        // Both overrides are put even when their values are null. With no url the player loads by
        // videoId and accessToken. With a url, a bean carrying fwId, the source url and videoId is
        // built and passed with a null token.
        Map<String, String> configOverrides = new HashMap<String, String>();
        configOverrides.put("mvpdId", mvpdId);
        configOverrides.put("adSection", fwSiteSectionId);

        if(url == null)
    	{
        	player.initMedia(videoId, accessToken, configOverrides);
    	}
    	else
    	{
    		// play videoSrc not videoId
            VideoXmlBean videoXmlBean = new VideoXmlBean();
            videoXmlBean.setFreewheelId(fwId);
            videoXmlBean.setVideoSrc(url);
            videoXmlBean.setVideoId(videoId);
            
    		player.initMedia(videoXmlBean, null, configOverrides);
    	}

        // Sets the same pause icon that onResume and onCvpPaused(false) use.
        playPauseButton.setImageResource(R.drawable.pause_button);
    }

    @Override
	public void onCvpBuffering(String playerId, String contentId, final int bufferingState) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// Buffering state 5 shows the spinner and brings it above the video; every other
            	// value hides it.
            	if(bufferingState==5)
            	{
            		spinner.setVisibility(View.VISIBLE);
            		spinner.bringToFront();
            	}
				else {
					spinner.setVisibility(View.INVISIBLE);
				}
            }
        });
	}

    /**
     * Passed to loadPlayer in onCreate and in nextVideoListener. For each event it logs every
     * parameter, keeps the first map in analytic, maps the event type to an action and forwards
     * the result.
     */
    private AnalyticEventListener analyticEventListener = new AnalyticEventListener() {
        @Override
        public void onAnalyticEvent(String cvpPlayerId, String eventType, Map<String, String> params) {
            Log.v(TAG, "--------onAnalyticEvent|analyticName="+cvpPlayerId+"|analyticEventType="+eventType);
            
            Iterator<String> myVeryOwnIterator = params.keySet().iterator();
            while(myVeryOwnIterator.hasNext()){
              String key=myVeryOwnIterator.next();
              String value=params.get(key);
              Log.v(TAG," >>>>>>>> Key: "+key+" >>>>>> Value: "+value);
            }
            
            Log.v(TAG, "videoName: "+videoName);
            Log.v(TAG, "showName: "+showName);
            
            Log.v(TAG, "analyticEvent: "+eventType);
            
            String action = null;
	        String label = showName + " - " + videoName;
	        String context = showName + " - " + videoName + ":" + params.get("bgo_costcur");

	        String owner = params.get("bgo_owner");

	        String kingdom = "tve";
	        
	        String matchType = "vod episode";
	
            // Later events do not replace the stored map, so onCvpCompleted uses values from the
            // first event that arrived.
            if (analytic == null) analytic = params;
            
    		// Video State: Started
    		if("video_play".equals(eventType))
    		{
    			action = "BGO_APP_VIDEO_START";
    		}
    		// Video State: Paused
    		else if("video_pause".equals(eventType))
    		{
    			action = "BGO_APP_VIDEO_STOP";
    		}
    		// Video State: Resumed
    		else if ("video_resume".equals(eventType))
    		{
    			action = "BGO_APP_VIDEO_START";
    		}
    		// Video State: Complete
    		else if ("video_stop".equals(eventType))
    		{
    			action = "BGO_APP_VIDEO_STOP";
    		}
    		// ad_impression
    		else if ("ad_play".equals(eventType))
    		{
    			action = "BGO_APP_VIDEO_START";
    	        owner = "ad play";
    	        matchType = "ad broadcast";
    		}
    		// ad_complete
    		else if ("ad_stop".equals(eventType))
    		{
    			action = "BGO_APP_VIDEO_STOP";
    	        owner = "ad complete";
    	        matchType = "ad broadcast";
    		}
    		else if ("video_progress".equals(eventType))
    	    {
    			action = "TVE_Heartbeat";
    	    }

    		// Called for every event, including those whose action is still null.
    		TallavexHelper.onVideoEvent(action, label, context, "Home", params.get("bgo_custom1"), null, matchType, params.get("bgo_custom10"), kingdom, owner, null, videoId != null ? "Episode #" + videoId : null, params.get("bgo_value"), params.get("bgo_valuecur"), params.get("bgo_cost"), params.get("bgo_costcur"));
        }
    };

    /**
     * Cancels any pending hide and schedules a new one 5000 ms later on a fresh Timer, because a
     * cancelled java.util.Timer cannot accept new tasks. The create-if-null step guarantees cancel
     * always has a Timer to act on.
     */
    private void resetUserDidTouchTimer()
    {
    	if(userDidTouchTimer == null)
    	{
    		userDidTouchTimer = new Timer();
    	}
    	
    	userDidTouchTimer.cancel();

    	userDidTouchTimer = null;
    	userDidTouchTimer = new Timer();
    	userDidTouchTimer.schedule(
    	    	new TimerTask() {
    	    		@Override
    	    		public void run() {
    	                // TimerTask runs on the Timer's own thread, so the hide is moved to the UI
    	                // thread. The timer then cancels itself and is cleared.
    	                runOnUiThread(new Runnable() {
    	                    @Override
    	                	public void run() {
    	                		hideVideoControls();
    	                		if(userDidTouchTimer != null)
    	                		{
    	                			userDidTouchTimer.cancel();
    	                			userDidTouchTimer = null;
    	                		}
    	                	}
    	        		});
    	    		}}, 5000);
    }


    // onClick listener for the player controls
    View.OnClickListener mPausePlayListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Taps act only while the bar is shown. Each one flips bPaused and, when a player
        	// exists, resumes or pauses it and swaps the icon.
        	if(controlsVisible)
        	{
        		if (bPaused) {
        			bPaused = false;
        			if (player != null) {
                		player.resume();
        				playPauseButton.setImageResource(R.drawable.pause_button);
        			}
        		} else {
        			bPaused = true;
        			if (player != null) {
        				player.pause();
        				playPauseButton.setImageResource(R.drawable.play_button);
        			}
        		}
        	}
        }
    };
    
    // onClick listener for the player controls
    View.OnClickListener nextVideoListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Unloads the current player and loads a new one into videoBase with the same analytic
        	// listener.
        	unloadPlayer();
			loadPlayer(videoBase, analyticEventListener);
        }
    };

	// onProgressChanged listener for the player controls
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	// Seeks only on user drags while the bar is shown. Calls to setProgress from
        	// onCvpPlayhead have fromUser false, so they do not trigger a seek. Progress uses the
        	// same units as the max set from the player's duration.
        	if(controlsVisible && fromUser)
        	{
	            player.seekTo(progress);
	            
	            if(!controlsLocked)
	            {
	                showVideoControls();
	                resetUserDidTouchTimer();
	            }
        	}
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        	// The start and the end of a drag both keep the bar up and restart the auto-hide,
        	// unless an ad has locked it.
        	if(controlsVisible && !controlsLocked)
        	{
                showVideoControls();
                resetUserDidTouchTimer();
        	}
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	if(controlsVisible && !controlsLocked)
        	{
                showVideoControls();
                resetUserDidTouchTimer();
        	}
        }
    };

    /**
     * Formats seconds as h:mm:ss when there is at least one hour, else as mm:ss. For example, 3725
     * gives "1:02:05" and 125 gives "02:05". Each call builds its own Formatter over a new
     * StringBuilder, so results do not pile up between calls.
     */
    private String stringForTime(int timeSec) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(new StringBuilder(), Locale.getDefault());

        int seconds = timeSec % 60;
        int minutes = (timeSec / 60) % 60;
        int hours   = timeSec / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the headline followed by ": " and the description, or an empty string when no bean
     * has arrived. A missing description gives the headline alone. A description longer than 150
     * characters keeps its first 149 and gets "..." appended, so a 200-character text becomes ": "
     * plus 149 characters plus "...".
     */
    private String getShowDescription()
    {
    	if (videoBean == null) return "";
    	String des = videoBean.getData("description");
    	if (des == null) des = "";
    	else if (des.length() > 150) {
    		des = ": " + des.substring(0, 149);
    		des = des + "...";
    		}
    	else des = ": "+des;
    	return videoBean.getData("headline") + des;
    }
}
