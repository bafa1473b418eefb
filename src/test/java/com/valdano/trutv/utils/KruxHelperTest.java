/*
 * Checks that KruxHelper gives each new player the cached ad id as krux_user only when ad tracking
 * isn't limited. kruxUserOfNextPlayer installs a session model that returns a chosen limit flag
 * and a fixed id. It has MobileCacheAdvertisingIdClient fetch and cache them, then builds a
 * CvpPlayer from the configuration that LocalCvpServer serves. After that it lets KruxHelper add
 * its parameters, plays one clip and collects krux_user from every analytic event. The test runs
 * it twice on one screen and server and clears the session model and stops the server whatever
 * happens.
 */
package com.valdano.trutv.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valdano.android.PlayerConstants;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.server.LocalCvpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ads.MobileCacheAdvertisingIdClient;
import tv.belsario.utils.model.session.app.AppSessionModel;

@RunWith(RobolectricTestRunner.class)
public class KruxHelperTest {
    /**
     * The id the session model returns; the not-limited case expects exactly this value in
     * krux_user.
     */
    private static final String ID = "38400000-8CF0-11BD-B23E-10B96E40000D";

    @Test
    public void playersGetTheCachedAdIdOnlyWhenAdTrackingIsNotLimited() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LocalCvpServer cvp = new LocalCvpServer();
        try {
            // Points the player configuration at the local server, so CvpPlayer.create below
            // succeeds only once that configuration has loaded.
            CvpPlayer.setAppConfiguration(null, cvp.getConfigUrl());
            // A limit of "true" gives one analytic event whose krux_user is null; "false" gives
            // the cached id.
            assertEquals("[null]", kruxUserOfNextPlayer(screen, cvp, "true"));
            assertEquals("[" + ID + "]", kruxUserOfNextPlayer(screen, cvp, "false"));
        } finally {
            // Cleared so later tests don't see this test's overriding session model.
            AppSessionModel.setInstance(null);
            cvp.stop();
        }
    }

    /** Caches the ad id with the given limit-ad-tracking choice, then plays a clip: the player's krux_user. */
    private static String kruxUserOfNextPlayer(Activity screen, LocalCvpServer cvp, final String limitAdTracking)
            throws Exception {
        AppSessionModel.setInstance(new AppSessionModel() {
            @Override public String getLimitAdTracking(String platform) { return limitAdTracking; }
            @Override public String getDeviceIDFAWithUpperCase(String platform) { return ID; }
        });
        MobileCacheAdvertisingIdClient.getInstance().fetchAndCacheAdId();
        // Waits, at most five seconds, for a task queued on AsyncManager's background after the
        // fetch, before the player reads the cache.
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncManager.runInBackground(fetched::countDown);
        assertTrue(fetched.await(5, TimeUnit.SECONDS));

        CvpPlayer player = null;
        for (int i = 0; player == null; i++) { // the player configuration loads in the background
            ShadowLooper.idleMainLooper();
            try {
                player = CvpPlayer.create(PlayerConstants.PlayerType.NEXSTREAM, screen, new FrameLayout(screen));
            } catch (IllegalStateException notYet) {
                // Gives up after 200 tries, about five seconds at 25 ms each, failing with this
                // message.
                assertTrue("player configuration loaded", i < 200);
                Thread.sleep(25);
            }
        }
        KruxHelper.getInstance().addKruxParametersToCVPPlayer(player);
        final List<String> kruxUsers = new ArrayList<>();
        // Each analytic event adds its krux_user; the expected strings hold one element, so
        // playing the clip must fire exactly one event.
        player.setAnalyticEventListener((id, type, params) -> kruxUsers.add(params.get("krux_user")));
        VideoXmlBean clip = new VideoXmlBean();
        clip.setVideoId("clip-1");
        clip.setVideoSrc(cvp.getMediaUrl("clip-1"));
        // Tells Robolectric's media player that this clip's source lasts 60000 ms and prepares
        // with no delay, so initMedia can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getVideoSrc()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player.initMedia(clip, null, null);
        ShadowLooper.idleMainLooper();
        player.onDestroy();
        return kruxUsers.toString();
    }
}
