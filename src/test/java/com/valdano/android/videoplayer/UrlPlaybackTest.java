/*
 * Plays a 3 s non-linear "clip" URL through DefaultExoPlayer2Manager with
 * UrlPromiseResolverFactory, recording both the PlaybackListener callbacks and four
 * AnalyticsManager callbacks. The promise is handed over before onStart and onResume, unlike in
 * the tests that start first. The checks cover the first listener events, the last one, the full
 * analytics sequence, the duration, and the PlaybackStats given at completion.
 */
package com.valdano.android.videoplayer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valdano.android.analytics.AnalyticsManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.exoplayer2.DefaultExoPlayer2Manager;
import com.valdano.android.videoplayer.playable.Playable;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise;
import com.valdano.android.videoplayer.playable.url.UrlPromiseResolverFactory;
import com.valdano.standin.VideoServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlPlaybackTest {
    private VideoServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = new VideoServiceStandIn().addMedia("clip", "vod", 3, false).start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void urlPlayablePlaysThroughExoPlayerToTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);

        final List<String> analytics = new ArrayList<>();
        // A one-element array lets the anonymous AnalyticsManager store the completion stats,
        // because a captured local variable cannot be reassigned inside it.
        final PlaybackStats[] lastStats = new PlaybackStats[1];
        // Only these four analytics callbacks are recorded; the sequence asserted below consists
        // of them alone.
        AnalyticsManager analyticsManager = new AnalyticsManager() {
            @Override public void onPlayRequested(PlaybackStats s) { analytics.add("requested"); }
            @Override public void onContentStarting(PlaybackStats s) { analytics.add("starting"); }
            @Override public void onContentPlay(PlaybackStats s) { analytics.add("play"); }
            @Override public void onContentComplete(PlaybackStats s) { analytics.add("complete"); lastStats[0] = s; }
        };
        RecordingPlaybackListener listener = new RecordingPlaybackListener();

        DefaultExoPlayer2Manager playerManager = new DefaultExoPlayer2Manager(activity, frame);
        playerManager.setPlaybackListener(listener);
        playerManager.addAnalyticsManager(analyticsManager);
        playerManager.setPromiseResolverFactory(new UrlPromiseResolverFactory());
        playerManager.playPromise(new UrlPlayablePromise("clip", "", Playable.PlaybackType.NONLINEAR,
                                                         service.contentUrl("clip"), 3000));
        playerManager.onStart();
        playerManager.onResume();

        // This runs before any looper step, so the player must already exist after onStart and
        // onResume return.
        assertNotNull("the content player is created on start", playerManager.getPlayer());
        assertTrue(PlayerTestSupport.runUntil(() -> listener.events.contains("complete")));

        assertEquals(PlayerManager.PlayerManagerStatus.READY, playerManager.getPlayerManagerStatus());
        // Only the first four events are compared exactly: a progress tick comes before ready,
        // prepared and contentStart, and the later events are checked only for ending with
        // complete.
        assertEquals(List.of("progress", "ready", "prepared", "contentStart"), listener.events.subList(0, 4));
        assertEquals("complete", listener.events.get(listener.events.size() - 1));
        // the playable is reported when stored at start and again when played
        assertEquals(List.of("requested", "requested", "starting", "play", "complete"), analytics);
        // The 3 s clip must report 3000 ms, give or take 100 ms.
        assertEquals(3000, playerManager.getDuration(), 100);
        // 2900 is 100 ms short of the 3000 ms end.
        assertTrue("ends at the end", lastStats[0].getCurrentPositionMillis() >= 2900); // the clock runs on under load
        assertTrue("play time was counted", lastStats[0].getTotalPlayTimeMillis() > 0);
    }
}
