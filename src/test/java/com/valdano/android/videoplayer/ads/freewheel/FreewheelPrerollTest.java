/*
 * Checks FreewheelPrerollAdManager ahead of DefaultExoPlayer2Manager on a 2 s VOD clip: the
 * preroll plays before content, it still plays when the playable is requested before onStart, and
 * a failed ad request is reported while content still plays. setUp serves the clip and builds the
 * activity and frame that each test shares. playWithPreroll wires the delegate, the preroll
 * manager and the player manager, then starts playback. The shared analytics records ad events and
 * content play in order, while content completion only sets contentComplete, which ends each
 * test's wait; each test destroys its own manager.
 */
package com.valdano.android.videoplayer.ads.freewheel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.analytics.AnalyticsManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerTestSupport;
import com.valdano.android.videoplayer.exoplayer2.DefaultExoPlayer2Manager;
import com.valdano.android.videoplayer.playable.AdMetadata;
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
public class FreewheelPrerollTest {
    private VideoServiceStandIn service;
    private Activity activity;
    private FrameLayout frame;
    private final List<String> events = new ArrayList<>();
    /**
     * onContentComplete sets this flag and adds nothing to events, so "complete" never appears in
     * the compared lists.
     */
    private boolean contentComplete;

    private final AnalyticsManager analytics = new AnalyticsManager() {
        @Override public void onAdBreakStart(PlaybackStats s, AdInfo a) { events.add("adBreakStart " + a.getAdType()); }
        @Override public void onAdStart(PlaybackStats s, AdInfo a) { events.add("adStart " + a.getAdId()); }
        @Override public void onAdEnd(PlaybackStats s, AdInfo a) { events.add("adEnd " + a.getAdId()); }
        @Override public void onAdBreakEnd(PlaybackStats s, AdInfo a) { events.add("adBreakEnd"); }
        @Override public void onAdError(PlaybackStats s, AdInfo a, PlayerError e) { events.add("adError " + e.getCode()); }
        @Override public void onContentPlay(PlaybackStats s) { events.add("contentPlay"); }
        @Override public void onContentComplete(PlaybackStats s) { contentComplete = true; }
    };

    @Before
    public void setUp() throws Exception {
        service = new VideoServiceStandIn().addMedia("clip", "vod", 2, false).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private DefaultExoPlayer2Manager playWithPreroll(int networkId) {
        // By default the playable is requested after onStart.
        return playWithPreroll(networkId, false);
    }

    private DefaultExoPlayer2Manager playWithPreroll(int networkId, boolean requestBeforeStart) {
        // Ad requests go to the service's "/ad" path; the tests expect network id 12345 to return
        // a preroll and 0 to make the request fail.
        FreewheelAdDelegate delegate = new FreewheelAdDelegate(activity, service.baseUrl() + "/ad", networkId,
                                                               "trutv_android", "trutv_video");
        FreewheelPrerollAdManager preroll = new FreewheelPrerollAdManager(delegate);
        preroll.setActivity(activity);
        // The preroll manager gets the activity and is attached to the same frame the content
        // player uses.
        preroll.attach(frame);

        DefaultExoPlayer2Manager playerManager = new DefaultExoPlayer2Manager(activity, frame);
        playerManager.addAnalyticsManager(analytics);
        playerManager.setPrerollAdManager(preroll);
        playerManager.setPromiseResolverFactory(new UrlPromiseResolverFactory());
        // requestBeforeStart picks the order: false calls onStart and then playPromise, while true
        // calls playPromise and then onStart.
        if (!requestBeforeStart) playerManager.onStart();
        playerManager.playPromise(new UrlPlayablePromise("clip", "", Playable.PlaybackType.NONLINEAR,
                                                         service.contentUrl("clip"), 2000, new AdMetadata("clip")));
        if (requestBeforeStart) playerManager.onStart();
        return playerManager;
    }

    @Test
    public void prerollSlotPlaysBeforeContent() {
        DefaultExoPlayer2Manager playerManager = playWithPreroll(12345);

        // The first wait stops during the ad, so the state while the ad shows can be checked.
        assertTrue(PlayerTestSupport.runUntil(() -> events.contains("adStart preroll-1")));
        assertTrue(playerManager.isShowingAd());
        // While the preroll shows no content player exists yet.
        assertNull("no content player during the preroll", playerManager.getPlayer());

        assertTrue(PlayerTestSupport.runUntil(() -> contentComplete));
        // The full order is break start, ad start, ad end, break end, and only then content play.
        assertEquals(List.of("adBreakStart preroll", "adStart preroll-1", "adEnd preroll-1", "adBreakEnd", "contentPlay"),
                     events);
        playerManager.onDestroy();
    }

    @Test
    public void playableRequestedBeforeStartAlsoGetsItsPreroll() {
        DefaultExoPlayer2Manager playerManager = playWithPreroll(12345, true);

        assertTrue(PlayerTestSupport.runUntil(() -> contentComplete));
        assertEquals(List.of("adBreakStart preroll", "adStart preroll-1", "adEnd preroll-1", "adBreakEnd", "contentPlay"),
                     events);
        playerManager.onDestroy();
    }

    @Test
    public void failedAdRequestIsReportedAndContentStillPlays() {
        DefaultExoPlayer2Manager playerManager = playWithPreroll(0);

        assertTrue(PlayerTestSupport.runUntil(() -> contentComplete));
        // A failed request produces an ad error with no break events, and content plays anyway.
        assertEquals(List.of("adError AD_ERROR", "contentPlay"), events);
        playerManager.onDestroy();
    }
}
