/*
 * Exercises AdobePlayerManager on a 600 s live "channel" stream, with an AnalyticsManager that
 * turns ad, content-play and error callbacks into strings in events. setUp starts the service,
 * builds the manager on a fresh activity's frame and calls onStart, and tearDown destroys it
 * before stopping the service. Each test plays a LINEAR UrlPlayablePromise and waits with
 * runUntil. One test adds an AdobeAdManager and expects a full preroll break before content; the
 * other plays an unknown URL and expects only an error.
 */
package com.valdano.android.videoplayer.adobe;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adobe.mediacore.MediaPlayerStatus;
import com.valdano.android.ads.AdInfo;
import com.valdano.android.analytics.AnalyticsManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.PlayerTestSupport;
import com.valdano.android.videoplayer.adobe.advertising.AdobeAdManager;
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
public class AdobePlayerManagerTest {
    private VideoServiceStandIn service;
    private AdobePlayerManager playerManager;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        service = new VideoServiceStandIn().addMedia("channel", "live", 600, false).start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);

        playerManager = new AdobePlayerManager(activity, frame);
        playerManager.addAnalyticsManager(new AnalyticsManager() {
            // Strings carry the ad type or ad id so that order and identity can be compared in one
            // list, for example "adBreakStart preroll".
            @Override public void onAdBreakStart(PlaybackStats s, AdInfo a) { events.add("adBreakStart " + a.getAdType()); }
            @Override public void onAdStart(PlaybackStats s, AdInfo a) { events.add("adStart " + a.getAdId()); }
            @Override public void onAdBreakEnd(PlaybackStats s, AdInfo a) { events.add("adBreakEnd"); }
            @Override public void onContentPlay(PlaybackStats s) { events.add("contentPlay"); }
            @Override public void onError(PlaybackStats s, PlayerError e) { events.add("error " + e.getCode()); }
        });
        playerManager.setPromiseResolverFactory(new UrlPromiseResolverFactory());
        playerManager.onStart();
    }

    @After
    public void tearDown() {
        playerManager.onDestroy();
        service.stop();
    }

    private void play(String url) {
        // A live stream is given a length of 0.
        playerManager.playPromise(new UrlPlayablePromise("channel", "", Playable.PlaybackType.LINEAR, url, 0));
    }

    @Test
    public void liveStreamPlaysAfterTheAuditudePreroll() {
        AdobeAdManager adManager = new AdobeAdManager("ads.example", "channel", "1234", "east");
        // The manager is set as the midroll ad manager, yet the expected break below is typed
        // preroll.
        playerManager.setMidrollAdManager(adManager);
        play(service.contentUrl("channel"));

        assertTrue(PlayerTestSupport.runUntil(() -> events.contains("contentPlay")));
        // The ad id contains the "1234" and "channel" values given to AdobeAdManager, followed by
        // 1.
        assertEquals(List.of("adBreakStart preroll", "adStart 1234-channel-1", "adBreakEnd", "contentPlay"), events);
        // Both the Adobe media player and the manager must report playing.
        assertEquals(MediaPlayerStatus.PLAYING, playerManager.getMediaPlayer().getStatus());
        assertEquals(PlayerManager.PlaybackStatus.PLAYING, playerManager.getPlaybackStatus());
    }

    @Test
    public void unreachableStreamReachesTheListenerAsPlaybackError() {
        play(service.contentUrl("missing"));

        // The wait ends at the first recorded event, and the list must then hold only the error,
        // with no ad or content event.
        assertTrue(PlayerTestSupport.runUntil(() -> !events.isEmpty()));
        assertEquals(List.of("error PLAYBACK_ERROR"), events);
        // After the error the manager no longer holds a media player.
        assertNull(playerManager.getMediaPlayer());
    }
}
