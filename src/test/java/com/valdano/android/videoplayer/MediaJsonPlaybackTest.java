/*
 * Plays media through DefaultExoPlayer2Manager using resolvers that fetch the media JSON and an
 * access token from the service started in setUp. It covers one full playback and two failures.
 * setUp registers a 2 s VOD item named "episode", builds the manager on a fresh activity's frame,
 * chains the token resolver into the media JSON resolver factory, and calls onStart before any
 * play; tearDown destroys the manager and then stops the service. Each test requests playback
 * through play and polls the RecordingPlaybackListener with PlayerTestSupport.runUntil.
 */
package com.valdano.android.videoplayer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valdano.android.videoplayer.exoplayer2.DefaultExoPlayer2Manager;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPlayablePromise;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolver;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolverFactory;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonServiceError;
import com.valdano.android.videoplayer.playable.media_json.TokenPlayablePromise;
import com.valdano.android.videoplayer.playable.media_json.TokenPromiseResolver;
import com.valdano.android.videoplayer.playable.media_json.TokenServiceError;
import com.valdano.standin.VideoServiceStandIn;

import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaJsonPlaybackTest {
    /**
     * Every request offers these two DRM kinds, BULKAES and UNPROTECTED.
     */
    private static final MediaJsonPlayablePromise.Drm[] EXO_DRM =
            {MediaJsonPlayablePromise.Drm.BULKAES, MediaJsonPlayablePromise.Drm.UNPROTECTED};

    private VideoServiceStandIn service;
    private DefaultExoPlayer2Manager playerManager;
    private final RecordingPlaybackListener listener = new RecordingPlaybackListener();

    @Before
    public void setUp() throws Exception {
        service = new VideoServiceStandIn().addMedia("episode", "vod", 2, true).start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);

        OkHttpClient client = new OkHttpClient();
        // The token resolver receives a map from a single key to the service's token URL, together
        // with "trutv".
        TokenPromiseResolver tokenResolver = new TokenPromiseResolver(client, Map.of("akamai", service.tokenUrl()), "trutv");
        playerManager = new DefaultExoPlayer2Manager(activity, frame);
        playerManager.setPlaybackListener(listener);
        playerManager.setPromiseResolverFactory(new MediaJsonPromiseResolverFactory(
                new MediaJsonPromiseResolver(client, service.mediaUrlFormat()), tokenResolver));
        playerManager.onStart();
    }

    @After
    public void tearDown() {
        playerManager.onDestroy();
        service.stop();
    }

    private void play(String mediaId, String accessToken) {
        // mediaId is passed as both the first and the third argument; accessToken may be null,
        // which the 401 test relies on.
        playerManager.playPromise(new MediaJsonPlayablePromise(mediaId, MediaJsonPlayablePromise.Platform.HANDSET,
                                                               mediaId, EXO_DRM, new TokenPlayablePromise(accessToken)));
    }

    @Test
    public void mediaJsonAndTokenResolveFromTheServiceAndPlay() {
        play("episode", "signed-in-user");

        // The wait also stops on an error, so a failing playback ends the poll early instead of
        // using up all 60 s of fake time.
        assertTrue(PlayerTestSupport.runUntil(() -> listener.events.contains("complete") || listener.error != null));
        assertNull(listener.error);
        // The played URL carries the token as a "?hdnts=" query, so splitting on it leaves the
        // content URL, for example contentUrl + "?hdnts=abc" gives contentUrl.
        assertEquals(service.contentUrl("episode"), playerManager.getPlayable().getUrl().split("\\?hdnts=")[0]);
        // A 2 s item gives 2000 ms, with 100 ms allowed either way.
        assertEquals(2000, playerManager.getDuration(), 100);
        assertTrue(listener.events.indexOf("contentStart") < listener.events.indexOf("complete"));
    }

    @Test
    public void unknownMediaReachesTheListenerAsServiceError() {
        play("missing", "signed-in-user");

        assertTrue(PlayerTestSupport.runUntil(() -> listener.error != null));
        assertTrue(listener.error instanceof MediaJsonServiceError);
        assertEquals(PlayerError.ErrorCode.PLAYABLE_ERROR, listener.error.getCode());
        // An unknown media id comes back as service code 404, while a missing token comes back as
        // 401 from the token service in the next test.
        assertEquals(404, ((MediaJsonServiceError) listener.error).getServiceErrorCode());
        // After a failed resolve no player is created and the manager reports UNINITIALIZED.
        assertNull(playerManager.getPlayer());
        assertEquals(PlayerManager.PlayerManagerStatus.UNINITIALIZED, playerManager.getPlayerManagerStatus());
    }

    @Test
    public void protectedMediaWithoutAccessTokenIsRefusedByTheTokenService() {
        play("episode", null);

        assertTrue(PlayerTestSupport.runUntil(() -> listener.error != null));
        assertTrue(listener.error instanceof TokenServiceError);
        assertEquals(401, ((TokenServiceError) listener.error).getServiceErrorCode());
        assertNull(playerManager.getPlayer());
    }
}
