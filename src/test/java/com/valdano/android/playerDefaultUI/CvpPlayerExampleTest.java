/*
 * Runs CvpPlayerExampleActivity against a LocalCvpServer, with ShadowMediaPlayer told that clip-9
 * lasts 60 000 ms. The test then checks that the play/pause toggle and the seek bar control the
 * player and that the playhead moves the seek bar. It waits for the screen's retrying load, and
 * after each stretch of fake time it touches the video so the control bar refreshes.
 */
package com.valdano.android.playerDefaultUI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.valdano.android.player.server.LocalCvpServer;
import com.valdano.android.playerUI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The default player UI's example screen: its control bar drives the player and follows its playhead. */
@RunWith(RobolectricTestRunner.class)
public class CvpPlayerExampleTest {

    @Test
    public void thePlayPauseToggleAndSeekBarDriveThePlayerWhosePlayheadMovesTheSeekBar() throws Exception {
        LocalCvpServer cvp = new LocalCvpServer();
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so a loaded player
        // makes the seek bar's max 60 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cvp.getMediaUrl("clip-9")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        CvpPlayerExampleActivity example = Robolectric.buildActivity(CvpPlayerExampleActivity.class, new Intent()
            .putExtra("config_url", cvp.getConfigUrl()).putExtra("video_id", "clip-9")).setup().get();
        CvpSeekBar seekBar = example.findViewById(R.id.progressbar_Horizontal);
        CvpPlayPauseToggleButton playPause = example.findViewById(R.id.btn_play_pause);
        // Each round sleeps 25 ms in real time so the configuration can load, then advances the
        // main looper by 100 ms; after 100 rounds without max reaching 60, the assertions below
        // fail.
        for (int i = 0; i < 100 && seekBar.getMax() != 60; i++) { // the screen retries the player until its configuration loads
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Tracing the toggle: after the first click it is unchecked and the bar stays at 0; after
        // the second it is checked, and 2 s of play move the bar to 2.
        playPause.performClick();
        playFor(example, 2);
        assertFalse("paused", playPause.isChecked());
        assertEquals(0, seekBar.getProgress());
        playPause.performClick();
        playFor(example, 2);
        assertTrue("playing", playPause.isChecked());
        assertEquals(2, seekBar.getProgress());
        seekBar.setProgress(30);
        // setProgress only moves the bar, so the listener's onStopTrackingTouch is called by hand,
        // as a finger lifting after a drag would, to seek to 30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        playFor(example, 1);
        // The seek to 30 s plus 1 s of play gives 31.
        assertEquals(31, seekBar.getProgress());
        cvp.stop();
    }

    /** Lets the player run for the given seconds, then touches the video so the control bar shows the playhead. */
    private static void playFor(CvpPlayerExampleActivity example, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // The touch at (1, 1) is what makes the bar show the playhead, and the idle that follows
        // runs whatever work the touch posted.
        example.videoBase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
