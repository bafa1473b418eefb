/*
 * Plays clips in the player screen against a LocalCvpServer, and backs the media with
 * ShadowMediaPlayer entries keyed by the server's media URLs. Setup points the player library at
 * the server's configuration and waits, with a throwaway probe player, until that configuration
 * has loaded. One test steps the main looper's virtual clock through play, pause, resume, seek and
 * the end of the clip. The other test makes the media throw and checks the error state shown.
 */
package com.valdano.trutv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdano.android.PlayerConstants;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.server.LocalCvpServer;
import com.valdano.trutv.R;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private LocalCvpServer cvpServer;

    @Before
    public void pointPlayerAtLocalServices() throws Exception {
        cvpServer = new LocalCvpServer();
        CvpPlayer.setAppConfiguration(null, cvpServer.getConfigUrl());
        // The configuration loads in the background; no player can be made until it has.
        FrameLayout probeBase = new FrameLayout(RuntimeEnvironment.getApplication());
        // Tries up to 200 times, 25 ms apart, for about five seconds. Each try creates and at once
        // destroys a probe player, and creation throws IllegalStateException until the
        // configuration has loaded.
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper();
            try {
                CvpPlayer.create(PlayerConstants.PlayerType.NEXSTREAM,
                        Robolectric.buildActivity(android.app.Activity.class).get(), probeBase).onDestroy();
                break;
            } catch (IllegalStateException notYet) {
                assertTrue("player configuration loaded", i < 200);
                Thread.sleep(25);
            }
        }
    }

    @After
    public void stopServer() {
        cvpServer.stop();
    }

    private PlayerActivity openClip(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("videoId", videoId).putExtra("videoName", "A clip").putExtra("showName", "A show")
                .putExtra("accessToken", "token-1");
        // setup runs the screen through create, start and resume, so playback starts here.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the player's background work has come back, or gives up. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 200 rounds of 25 ms, and the assertion then fails if the condition is
        // still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap on the video shows the controls and restarts their five-second hide timer. */
    private static void touchVideo(PlayerActivity activity) {
        activity.findViewById(R.id.videoBase).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    private static int imageOf(ImageButton button) {
        // The drawable resource the button's image was created from, which tells play from pause.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void clipPlaysAndItsControlsPauseResumeAndSeek() throws Exception {
        // A 60000 ms clip with no preparation delay, so times below count from zero at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cvpServer.getMediaUrl("clip-42")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        final PlayerActivity activity = openClip("clip-42");
        final View controls = activity.findViewById(R.id.video_controls);
        idleUntil(() -> controls.getVisibility() == View.VISIBLE);

        // Three seconds of virtual time: the count-up reads 3 seconds, and the count-down shows
        // the full minute, which is the duration.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView countUp = activity.findViewById(R.id.video_time_count_up);
        TextView countDown = activity.findViewById(R.id.video_time_count_down);
        SeekBar seekBar = activity.findViewById(R.id.progressbar_Horizontal);
        assertEquals("00:00:03", countUp.getText().toString());
        assertEquals("00:01:00", countDown.getText().toString());
        // The bar counts whole seconds: 60 for the 60 s clip, and 3 after 3 s.
        assertEquals(60, seekBar.getMax());
        assertEquals(3, seekBar.getProgress());

        ImageButton playPause = activity.findViewById(R.id.btn_play_pause);
        // Touching first brings back the controls, which may have hidden in the time just idled.
        touchVideo(activity);
        playPause.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.play_button, imageOf(playPause));
        // Two seconds passed while paused and the time stayed at 3 s.
        assertEquals("00:00:03", countUp.getText().toString());

        touchVideo(activity);
        playPause.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.pause_button, imageOf(playPause));
        // Resumed for two seconds, 3 s plus 2 s gives 5 s.
        assertEquals("00:00:05", countUp.getText().toString());

        touchVideo(activity);
        // A user-made change to 30 seeks to 30 s.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        ShadowLooper.idleMainLooper();
        assertEquals("00:00:30", countUp.getText().toString());

        // From 30 s, 31 more seconds pass the 60 s end, and the screen then closes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue("screen closes when the clip ends", activity.isFinishing());
    }

    @Test
    public void clipWhoseVideoFailsShowsTheError() throws Exception {
        // Opening this clip's media throws, so the player's error path is taken.
        ShadowMediaPlayer.addException(DataSource.toDataSource(cvpServer.getMediaUrl("clip-broken")),
                new IOException("unreadable media"));
        final PlayerActivity activity = openClip("clip-broken");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You are experiencing technical difficulties. Please try again.", ShadowToast.getTextOfLatestToast());
        // After the error the loading spinner is hidden and the controls are never shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_progress_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_controls).getVisibility());
    }
}
