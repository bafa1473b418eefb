/*
 * A Robolectric test of the media controller driving a real ExoPlayer 2 manager that plays a clip
 * from a local video service. runUntil advances the main looper in steps while it waits for a
 * condition, because player state reaches the manager through looper messages. The test checks
 * that the controller starts hidden, the play/pause button's label and effect, the order of
 * listener calls, auto-hide, a reshow during fade-out, and that a layout attribute turning seeking
 * off keeps rewind hidden.
 */
package com.valdano.android.videoplayer.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valdano.android.videoplayer.PlaybackListener;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.exoplayer2.DefaultExoPlayer2Manager;
import com.valdano.android.videoplayer.playable.Playable;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise;
import com.valdano.android.videoplayer.playable.url.UrlPromiseResolverFactory;
import com.valdano.standin.VideoServiceStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultMediaControllerTest {
    private VideoServiceStandIn service;

    @After
    public void stopService() {
        service.stop();
    }

    private static boolean runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs up to 400 rounds, each a 5 ms real sleep plus 50 ms of idled looper time: about 2
        // seconds real and 20 seconds of looper time. The real sleep lets work off the main thread
        // make progress.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    @Test
    public void controllerShowsHidesAndTogglesPlayback() throws Exception {
        service = new VideoServiceStandIn().addMedia("long", "vod", 60, false).start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);

        // The frame is the parent, so the manager adds its video and subtitle views to it.
        DefaultExoPlayer2Manager playerManager = new DefaultExoPlayer2Manager(activity, frame);
        playerManager.setPromiseResolverFactory(new UrlPromiseResolverFactory());
        playerManager.playPromise(new UrlPlayablePromise("long", "", Playable.PlaybackType.NONLINEAR,
                                                         service.contentUrl("long"), 60_000));
        playerManager.onStart();

        DefaultMediaController controller = new DefaultMediaController(activity);
        frame.addView(controller);
        final List<String> calls = new ArrayList<>();
        // Only play, pause, show and hide are recorded, so their order can be checked.
        controller.setControlsListener(new MediaControllerListener() {
            public void onPlayClick() { calls.add("play"); }
            public void onPauseClick() { calls.add("pause"); }
            public void onStopClick() { }
            public void onCcClick(boolean enabled) { }
            public void onRewindClick() { }
            public void onFastForwardClick() { }
            public void onFullScreenClick(boolean isFullscreen) { }
            public void onSeekStart() { }
            public void onSeekChange(int position) { }
            public void onSeekStop() { }
            public void onShow() { calls.add("show"); }
            public void onHide() { calls.add("hide"); }
        });
        controller.setPlayerManager(playerManager);
        assertTrue("starts hidden", runUntil(() -> controller.getVisibility() == View.GONE));
        assertTrue(runUntil(() -> playerManager.getPlaybackStatus() == PlayerManager.PlaybackStatus.PLAYING));

        controller.showAndHide();
        assertTrue(controller.isShowing());
        // While content plays, the button offers Pause.
        assertEquals("Pause", controller.getPlayPauseButton().getContentDescription());

        // The click pauses through the manager, and the label flips to Play once the paused status
        // is reached.
        controller.getPlayPauseButton().performClick();
        assertTrue(runUntil(() -> playerManager.getPlaybackStatus() == PlayerManager.PlaybackStatus.PAUSED));
        assertFalse(playerManager.getPlayer().getPlayWhenReady());
        assertEquals("Play", controller.getPlayPauseButton().getContentDescription());

        controller.getPlayPauseButton().performClick();
        assertTrue(runUntil(() -> playerManager.getPlaybackStatus() == PlayerManager.PlaybackStatus.PLAYING));
        assertEquals("Pause", controller.getPlayPauseButton().getContentDescription());

        // the controller hides itself after its hide delay (5 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(controller.isShowing());
        // Exactly one show before the clicks and one hide at the end; clicking the button did not
        // record another show.
        assertEquals(List.of("show", "pause", "play", "hide"), calls);

        // shown again while it still fades out, it stays shown
        controller.showAndHide();
        controller.hide();
        controller.show();
        // A further second of looper time passes and the controller is still shown, so the reshow
        // replaced the pending fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.isShowing());
        // Destroying the manager releases its player before the check that uses only attributes.
        playerManager.onDestroy();

        // a layout that turns seeking off keeps rewind hidden when rewinding is allowed
        DefaultMediaController noSeek = new DefaultMediaController(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.valdano.android.videoplayer.R.attr.can_seek, "false").build());
        // Rewinding is allowed after the layout turned seeking off, to show that the attribute
        // still keeps the button hidden.
        noSeek.setCanRewind(true);
        assertFalse(noSeek.getCanSeek());
        // INVISIBLE keeps the button's place in the row.
        assertEquals(View.INVISIBLE, noSeek.findViewById(com.valdano.android.videoplayer.R.id.rewind_button).getVisibility());
    }
}
