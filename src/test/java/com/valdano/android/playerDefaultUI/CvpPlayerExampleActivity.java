/*
 * Builds a vertical screen with the video area above a CvpPlayerControl, points CvpPlayer at the
 * configuration URL, and loads the player from a posted Runnable that retries every 100 ms for as
 * long as loadPlayer throws IllegalStateException. Once the load succeeds the control is bound to
 * videoBase and the inherited player, onPlayerInit starts the media, and the playback, ad, midroll
 * and caption callbacks are passed to the control. The callbacks at the end of the class are not
 * relayed.
 */
package com.valdano.android.playerDefaultUI;

import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.CvpPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Example of the default player UI: a screen built on AbstractCvpPlayerActivity whose
 * CvpPlayerControl (its cvp_dvr_control layout) drives the player and follows its playhead. It
 * plays the video id of the extra "video_id" with the CVP configuration at the extra "config_url".
 */
public class CvpPlayerExampleActivity extends AbstractCvpPlayerActivity {
    /**
     * Both views are package-visible so a test in the same package can reach the video area and
     * the control.
     */
    FrameLayout videoBase;
    CvpPlayerControl control;
    /**
     * A Handler built with no arguments uses the looper of the constructing thread, which is the
     * main thread here, so every load attempt runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        videoBase = new FrameLayout(this);
        // A height of 0 with weight 1 gives the video area all the height the control bar leaves
        // over.
        screen.addView(videoBase, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        control = new CvpPlayerControl(this, null);
        screen.addView(control);
        setContentView(screen);
        CvpPlayer.setAppConfiguration(null, getIntent().getStringExtra("config_url"));
        // Posting instead of calling directly defers the first load attempt until after onCreate
        // has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPlayer(videoBase, null);
                    // This line runs only when loadPlayer did not throw, so the control never
                    // binds to a player that failed to load.
                    control.initialize(videoBase, player);
                } catch (IllegalStateException configurationNotLoadedYet) {
                    // The same Runnable is reposted with no attempt limit, so retries continue
                    // every 100 ms until a load succeeds.
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    @Override
    public void onPlayerInit(String playerId) {
        player.initMedia(getIntent().getStringExtra("video_id"), null);
    }

    @Override
    public void onCvpPlay(String playerId, String contentId) {
        control.onCvpPlay();
    }

    @Override
    public void onCvpPaused(String playerId, String contentId, boolean isPaused) {
        control.onCvpPaused(isPaused);
    }

    @Override
    public void onCvpPlayhead(String playerId, int currentSec, int bufferedSec, int durationSec, int seekableRangeStart, int seekableRangeEnd) {
        control.onCvpPlayhead(currentSec, bufferedSec, durationSec, seekableRangeStart, seekableRangeEnd);
    }

    @Override
    public void onCvpStop(String playerId, String contentId) {
        control.onCvpStop();
    }

    @Override
    public void onCvpAdStarted(String playerId) {
        control.onCvpAdStarted();
    }

    @Override
    public void onCvpAdEnded(String playerId) {
        control.onCvpAdEnded();
    }

    @Override
    public void onCvpMidrollList(String playerId, ArrayList<Integer> midrollSlots) {
        control.onCvpMidrollList(midrollSlots);
    }

    @Override
    public void onClosedCaptionData(String playerId, List<ClosedCaptionTrack> closedCaptionTracks) {
        control.onClosedCaptionData(closedCaptionTracks);
    }

    /**
     * These callbacks are not passed on, so the control learns player state only from the
     * callbacks above.
     */
    @Override
    public void onMediaInit(String playerId, String contentId, VideoXmlBean videoXmlBean) {
    }

    @Override
    public void onCvpBegin(String playerId, String contentId) {
    }

    @Override
    public void onCvpBuffering(String playerId, String contentId, int bufferingState) {
    }

    @Override
    public void onCvpCompleted(String playerId, String contentId) {
    }
}
