/*
 * Plays a 3-second on-demand clip from VideoServiceStandIn in an OriginVideoView made by
 * OriginPackage's view manager, with the context recording every event name the view sends to
 * JavaScript. Before the view exists, the test creates OriginMediaSessionService and registers its
 * binder so the view's bind reaches it, sets UiModeManager to television, and registers
 * WatchNextProviderStandIn for the TV authority. Props then drive the view: the source starts
 * playback, and toggling paused puts the program into Watch Next and, once the clip has played to
 * the end, takes it out again. watchNextTitles reads the row back from the provider.
 */
package com.valdano.origin.video_block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.UiModeManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.valdano.android.videoplayer.PlayerTestSupport;
import com.valdano.origin.auth_block.OriginPackage;
import com.valdano.origin.video_block.service.OriginMediaSessionService;
import com.valdano.standin.VideoServiceStandIn;
import com.valdano.standin.WatchNextProviderStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The React Native host's part for the video view: the package's view manager makes the view on a
 * ThemedReactContext and hands it the props JavaScript sets; it prints the events the view sends
 * while it plays a URL source to the end (ExoPlayer on the video service stand-in's stream) on a
 * TV, whose Watch Next row holds the program while it is paused part-way.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExampleVideoTest {
    private final List<String> js = new ArrayList<>();
    private VideoServiceStandIn service;

    @Before
    public void startService() throws Exception {
        // The clip is only 3 seconds long, so playing it to the end fits in runUntil's wait.
        service = new VideoServiceStandIn().addMedia("clip", "vod", 3, false).start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void playsAUrlSourceAndReportsItsEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        // Only the event name is kept in js; the payload is printed.
        reactContext.setJSModule(RCTEventEmitter.class, (tag, name, event) -> {
            System.out.println("JS <- " + name + " " + event);
            js.add(name);
        });
        reactContext.onHostResume(activity);
        // The system creates the media browser service the view connects to.
        OriginMediaSessionService sessionService = Robolectric.buildService(OriginMediaSessionService.class).create().get();
        // Robolectric runs no real bind, so mapping the component to this service's binder
        // connects the view's bindService call to this instance.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, OriginMediaSessionService.class),
                sessionService.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));

        // A TV, whose launcher keeps the Watch Next row.
        shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Robolectric.setupContentProvider(WatchNextProviderStandIn.class, TvContract.AUTHORITY);

        // The view manager is taken as entry 0 of OriginPackage's view managers.
        OriginVideoViewManager manager = (OriginVideoViewManager) new OriginPackage().createViewManagers(reactContext).get(0);
        OriginVideoView view = manager.createView(new ThemedReactContext(reactContext, activity));
        activity.setContentView(view);
        WritableNativeMap source = new WritableNativeMap();
        source.putString("uri", service.contentUrl("clip"));
        source.putString("mediaId", "clip");
        source.putString("type", "vod");
        WritableNativeMap mediaInfo = new WritableNativeMap();
        mediaInfo.putString("title", "Clip");
        mediaInfo.putString("type", "episode");
        mediaInfo.putArray("images", new WritableNativeArray());
        source.putMap("currentMediaInfo", mediaInfo);
        WritableNativeMap props = new WritableNativeMap();
        props.putMap("source", source);
        // Setting the source prop is what starts loading. paused() later sends maps that carry
        // only paused, so the source stays as set here.
        manager.updateProperties(view, props);

        assertTrue(PlayerTestSupport.runUntil(() -> js.contains("onPlaybackStarted")));
        // With no session token the -1 cannot equal STATE_PLAYING, so a missing session fails
        // here. Otherwise the state is read through a MediaControllerCompat on the token.
        assertEquals(PlaybackStateCompat.STATE_PLAYING,
                sessionService.getSessionToken() == null ? -1 : new android.support.v4.media.session.MediaControllerCompat(activity,
                        sessionService.getSessionToken()).getPlaybackState().getState());
        // Paused past 5% of the clip: the launcher's Watch Next row gets it; played to the end: it leaves.
        assertTrue(PlayerTestSupport.runUntil(() -> js.contains("onCurrentTimeUpdated")));
        manager.updateProperties(view, paused(true));
        assertTrue(PlayerTestSupport.runUntil(() -> js.contains("onPause")));
        // The paused program must be the only Watch Next row, so the list reads "[Clip]".
        assertEquals("[Clip]", watchNextTitles(activity));
        manager.updateProperties(view, paused(false));
        // lastIndexOf beats indexOf only if a finish event came after the first start, so a
        // missing finish (-1) fails.
        assertTrue(PlayerTestSupport.runUntil(() -> js.lastIndexOf("onPlaybackFinished") > js.indexOf("onPlaybackStarted")));
        // Once the clip has ended, the row is empty, so the list reads "[]".
        assertEquals("[]", watchNextTitles(activity));
        assertTrue(js.toString(), js.contains("onVideoLoadStarted") && js.contains("onMediaInfo") && js.contains("onDurationChanged"));
    }

    private static WritableNativeMap paused(boolean paused) {
        WritableNativeMap props = new WritableNativeMap();
        props.putBoolean("paused", paused);
        return props;
    }

    /**
     * Returns the titles in list form, such as "[Clip]" or "[]", for a direct string comparison.
     */
    private static String watchNextTitles(Context context) {
        List<String> titles = new ArrayList<>();
        try (Cursor rows = context.getContentResolver().query(TvContract.WatchNextPrograms.CONTENT_URI,
                new String[]{TvContract.WatchNextPrograms.COLUMN_TITLE}, null, null, null)) {
            while (rows.moveToNext()) {
                titles.add(rows.getString(0));
            }
        }
        System.out.println("Watch Next: " + titles);
        return titles.toString();
    }
}
