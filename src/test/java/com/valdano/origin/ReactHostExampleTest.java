/*
 * Builds modules from PrismPackage and OriginPackage on a bare ReactApplicationContext and calls
 * them as JavaScript would. The promise and callback helpers turn every answer into a labelled
 * string in js. The privacy test points the package's core dependencies at DataPlatformServer
 * through its interceptor. The analytics tests read what the modules write to Robolectric's
 * ShadowLog under fixed tags. The Watch Next test registers WatchNextProviderStandIn for the TV
 * authority and reads its rows back with a cursor. JUnit gives each test a new instance, so the
 * context and js start fresh; ConvivaSessionManager is static, so each of its tests ends with
 * deinitClient.
 */
package com.valdano.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract;

import com.facebook.react.bridge.WritableNativeArray;

import com.conviva.api.Client;
import com.conviva.api.ContentMetadata;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.pelmera.prism.PrismAndroidModule;
import com.pelmera.prism.PrismPackage;
import com.pelmera.psm.PsmDependencyProvider;
import com.pelmera.psm.PsmInitializerTest;
import com.pelmera.psm.standin.DataPlatformServer;
import com.pelmera.psm.utility.CoreDependencies;
import com.pelmera.psm.utility.CoreImplementation;
import com.pelmera.psm.utility.model.PsmConfig;
import com.valdano.android.videoplayer.PlayerTestSupport;
import com.valdano.origin.auth_block.OriginPackage;
import com.valdano.origin.conviva_block.helper.ConvivaSessionManager;
import com.valdano.origin.vhl_block.VhlAnalytics;
import com.valdano.origin.video_block.OriginTvVideoSource;
import com.valdano.origin.video_block.OriginVideoSource;
import com.valdano.origin.video_block.channels.WatchNextAdapter;
import com.valdano.standin.WatchNextProviderStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The React Native host's part: it makes the packages' modules (and the video view) on a
 * ReactApplicationContext, calls their methods as the JavaScript side would, and prints what their
 * promises, callbacks and events hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExampleTest {
    private ReactApplicationContext reactContext;
    private final List<String> js = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        reactContext = new ReactApplicationContext(app);
    }

    /** What JavaScript gets back: each value is printed and kept. */
    private void jsGot(String what) {
        System.out.println("JS <- " + what);
        js.add(what);
    }

    /**
     * Answers are labelled with the method name, as "method resolved value" or "method rejected
     * code throwable". A promise that settled twice would leave two lines, which the exact list
     * checks below would catch.
     */
    private Promise promise(final String method) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                jsGot(method + " resolved " + value);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                jsGot(method + " rejected " + code + " " + throwable);
            }
        };
    }

    /**
     * Arguments are shown with Arrays.toString, so a single string argument appears in brackets,
     * for example "[Cablevista]".
     */
    private Callback callback(final String method) {
        return args -> jsGot(method + " called back " + java.util.Arrays.toString(args));
    }

    /**
     * Returns every message logged under this one tag so far, in logging order, and prints each
     * one.
     */
    private List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            System.out.println(tag + ": " + item.msg);
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void prismModuleAnswersFromTheDataPlatform() throws Exception {
        final DataPlatformServer server = DataPlatformServer.start();
        // The flags config for app1 is seeded on the server before any init call can ask for it.
        PsmInitializerTest.put(server, "flags.psm.data-platform.example/v1/config/app1", PsmInitializerTest.FLAGS);
        // The host's PSM dependencies reach the data platform stand-in.
        PsmDependencyProvider toServer = new PsmDependencyProvider() {
            @Override
            public CoreDependencies getCoreDependencies(Context context, PsmConfig config, CoroutineScope scope) {
                return new CoreImplementation(context, config, scope, server.interceptor());
            }
        };
        List<NativeModule> modules = new PrismPackage(toServer).createNativeModules(reactContext);
        assertEquals(1, modules.size());
        // A package built without a dependency provider is used only to check that it has no view
        // managers.
        assertTrue(new PrismPackage().createViewManagers(reactContext).isEmpty());
        PrismAndroidModule psm = (PrismAndroidModule) modules.get(0);
        System.out.println("module " + psm.getName());

        // The first init passes the unknown environment "NOPE" and must be rejected with code 2
        // and an IllegalArgumentException. Only the second, with "PROD", resolves.
        psm.initPsm("app1", "trutv", "us", "NOPE", promise("initPsm"));
        psm.initPsm("app1", "trutv", "us", "PROD", promise("initPsm"));
        psm.isPrivacyEnabled(promise("isPrivacyEnabled"));
        psm.getUspString(promise("getUspString"));
        // ccpaDoNotShare takes no promise. Its effect shows in the next getUspString, which turns
        // from 1YNN to 1YYN, and in the USP data and object answers that follow.
        psm.ccpaDoNotShare();
        psm.getUspString(promise("getUspString"));
        psm.getUspData(promise("getUspData"));
        psm.getUspObject(promise("getUspObject"));
        psm.isIdEnabled(promise("isIdEnabled"));
        // Init's async step sets the id and registers it.
        String identity = "identity.api.data-platform.example/v1/reg";
        // Registration of the id is posted asynchronously, so the test waits until the server has
        // received it before asking for the id.
        assertTrue(PlayerTestSupport.runUntil(() -> !server.posted(identity).isEmpty()));
        psm.getWmUkId(promise("getWmUkId"));
        server.stop();

        // Entry 0 is the rejected init. Entries 1 to 7 must then match exactly and in call order.
        assertTrue(js.get(0), js.get(0).startsWith("initPsm rejected 2 java.lang.IllegalArgumentException"));
        // Each promise settles once.
        assertEquals("[initPsm resolved null, isPrivacyEnabled resolved true, getUspString resolved 1YNN, "
                + "getUspString resolved 1YYN, getUspData resolved {\"uspString\":\"1YYN\",\"version\":1}, "
                + "getUspObject resolved {\"uspString\":\"1YYN\",\"comScore\":0}, isIdEnabled resolved true]",
                js.subList(1, 8).toString());
        // The id is not fixed, so it is read from the ninth answer and must appear as "wmukid" in
        // the body the server received. A size of 9 shows that no promise answered twice.
        String wmUkId = js.get(8).substring("getWmUkId resolved ".length());
        assertTrue(server.posted(identity).get(0).contains("\"wmukid\":\"" + wmUkId + "\""));
        assertEquals(9, js.size());
    }

    @Test
    public void vhlAnalyticsOpensUpdatesAndClosesItsHeartbeatSession() {
        // Entry 1 of OriginPackage's modules is taken as VhlAnalytics, so the package's order
        // matters here too.
        VhlAnalytics vhl = (VhlAnalytics) new OriginPackage().createNativeModules(reactContext).get(1);
        WritableNativeMap config = new WritableNativeMap();
        config.putString("trackingServer", "https://heartbeats.example.net");
        config.putString("channel", "trutv");
        config.putString("appVersion", "1.0");
        config.putString("ovp", "origin");
        config.putString("playerName", "OriginVideoView");
        config.putBoolean("debug", true);
        vhl.init(config);

        WritableNativeMap standard = new WritableNativeMap();
        standard.putString("show", "Impractical Jokers");
        standard.putString("episode", "7");
        // An unknown standard key must be dropped: the session-start line may not contain its
        // value.
        standard.putString("unknown", "left out");
        WritableNativeMap custom = new WritableNativeMap();
        custom.putString("section", "shows");
        WritableNativeMap metadata = new WritableNativeMap();
        metadata.putMap("standard", standard);
        metadata.putMap("custom", custom);
        vhl.setVideoMetadata(metadata);

        WritableNativeMap media = new WritableNativeMap();
        media.putString("videoName", "Episode 7");
        media.putString("mediaId", "m-7");
        // A length of 1320 with isLive false must give streamType=vod in the session-start line.
        media.putDouble("videoLength", 1320);
        media.putBoolean("isLive", false);
        vhl.videoLoaded(media);
        vhl.videoPlaybackStarted();
        WritableNativeMap qos = new WritableNativeMap();
        // The pause line must show bitrate=1500 for 1500.9, so the fraction is cut rather than
        // rounded. startupTime, never set, shows as 0.0.
        qos.putDouble("bitrate", 1500.9);
        qos.putDouble("fps", 29.97);
        qos.putDouble("droppedFrames", 3);
        vhl.setQos(qos);
        // The 42.0 set here becomes the playhead in the trackPause line written when playback
        // stops.
        vhl.setCurrentPlaybackTime(42.0);
        vhl.videoPlaybackStopped();
        vhl.videoUnLoaded();

        List<String> heartbeat = logged("MediaHeartbeat");
        // Exactly four heartbeat lines. Entry 0 starts the session with the host only (its scheme
        // removed), the show and the stream type. Entry 2 is the pause and entry 3 the session end
        // with the media id. Entry 1 is not checked.
        assertEquals(4, heartbeat.size());
        assertTrue(heartbeat.get(0), heartbeat.get(0).contains("server=heartbeats.example.net")
                && heartbeat.get(0).contains("a.media.show=Impractical Jokers")
                && heartbeat.get(0).contains("streamType=vod")
                && !heartbeat.get(0).contains("left out"));
        assertTrue(heartbeat.get(2), heartbeat.get(2).startsWith("trackPause playhead=42.0 qos={bitrate=1500, startupTime=0.0, fps=29.97, droppedFrames=3}"));
        assertTrue(heartbeat.get(3).startsWith("trackSessionEnd media=m-7"));
    }

    @Test
    public void convivaSessionManagerOpensUpdatesAndClosesItsSession() {
        // ConvivaSessionManager holds its client and session key statically, so they outlive this
        // test unless deinitClient runs at its end.
        ConvivaSessionManager.initClient(reactContext, "https://trutv.testonly.conviva.com", "customer-key");
        ContentMetadata content = new ContentMetadata();
        content.assetName = "Episode 7";
        content.streamUrl = "https://cdn.example.net/m-7.m3u8";
        content.streamType = ContentMetadata.StreamType.VOD;
        assertTrue(ConvivaSessionManager.createConvivaSession(content));
        assertTrue(ConvivaSessionManager.attachPlayer());
        ConvivaSessionManager.seekStart(30000);
        ConvivaSessionManager.seekEnd();
        ConvivaSessionManager.adStart(Client.AdStream.SEPARATE, Client.AdPosition.MIDROLL, Client.AdPlayer.CONTENT);
        ConvivaSessionManager.adEnd();
        // custom is changed after the session exists. The metadata line checked below must show
        // custom={episode=7}, with duration -1 and the unset fields null.
        content.custom.put("episode", "7");
        ConvivaSessionManager.updateContentMetadata(content);
        ConvivaSessionManager.sendEvent("chapter", Collections.<String, Object>singletonMap("name", "act 1"));
        // "ERROR_WARNING" must be logged as a WARNING. The next test shows that any other spelling
        // becomes FATAL.
        ConvivaSessionManager.reportError("stream stalled", "ERROR_WARNING");
        // The key is read before cleanupSession, after which getSessionKey returns
        // Client.NO_SESSION_KEY.
        int key = ConvivaSessionManager.getSessionKey();
        ConvivaSessionManager.cleanupSession();
        ConvivaSessionManager.deinitClient();

        List<String> conviva = logged("Conviva");
        assertTrue(conviva.contains("session " + key + " metadata {assetName=Episode 7, viewerId=null, applicationName=null, "
                + "streamUrl=https://cdn.example.net/m-7.m3u8, streamType=VOD, duration=-1, custom={episode=7}}"));
        assertTrue(conviva.contains("session " + key + " error WARNING: stream stalled"));
        assertTrue(conviva.contains("session " + key + " closed"));
        assertEquals(Client.NO_SESSION_KEY, ConvivaSessionManager.getSessionKey());
        assertEquals(null, ConvivaSessionManager.getClient());
    }

    @Test
    public void convivaKeepsOneSessionAndOnlyAnExactWarningStaysAWarning() {
        ConvivaSessionManager.initClient(reactContext, "https://trutv.testonly.conviva.com", "customer-key");
        ContentMetadata first = new ContentMetadata();
        first.assetName = "Episode 7";
        ContentMetadata second = new ContentMetadata();
        second.assetName = "Episode 8";
        assertTrue(ConvivaSessionManager.createConvivaSession(first));
        int firstKey = ConvivaSessionManager.getSessionKey();
        // A second create while a session is open must close the first before making the second,
        // which the log order below checks.
        assertTrue(ConvivaSessionManager.createConvivaSession(second));
        // The severity is matched by exact case: "error_warning" is reported as FATAL.
        ConvivaSessionManager.reportError("stalled", "error_warning");
        int secondKey = ConvivaSessionManager.getSessionKey();
        ConvivaSessionManager.deinitClient();

        List<String> conviva = logged("Conviva");
        int secondCreated = -1;
        // Finds the first log line for the second session's creation. It stays -1 if there is
        // none, and the assertion then fails.
        for (int i = 0; i < conviva.size() && secondCreated < 0; i++) {
            if (conviva.get(i).startsWith("session " + secondKey + " created")) secondCreated = i;
        }
        int firstClosed = conviva.indexOf("session " + firstKey + " closed");
        // The first session's close must be logged and must come before the second session's
        // creation.
        assertTrue(firstClosed >= 0 && firstClosed < secondCreated);
        assertTrue(conviva.contains("session " + secondKey + " error FATAL: stalled"));
    }

    private String watchNextRows() {
        try (Cursor rows = reactContext.getContentResolver().query(TvContract.WatchNextPrograms.CONTENT_URI,
                new String[]{TvContract.WatchNextPrograms._ID, TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID,
                        TvContract.WatchNextPrograms.COLUMN_TITLE, TvContract.WatchNextPrograms.COLUMN_TYPE,
                        TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS,
                        TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI, TvContract.WatchNextPrograms.COLUMN_INTENT_URI},
                null, null, null)) {
            // DatabaseUtils renders each row as column=value lines, which the assertions search as
            // plain text.
            String dump = DatabaseUtils.dumpCursorToString(rows);
            System.out.println("Watch Next: " + dump);
            return dump;
        }
    }

    @Test
    public void thePlayedProgramGoesToTheWatchNextRowAndLeavesIt() {
        // The TV authority is served by WatchNextProviderStandIn, so both the adapter's writes and
        // the test's queries reach it.
        Robolectric.setupContentProvider(WatchNextProviderStandIn.class, TvContract.AUTHORITY);
        WritableNativeMap image = new WritableNativeMap();
        image.putString("type", "tvapps-banner");
        image.putString("url", "https://images.example.net/m-7.jpg");
        WritableNativeArray images = new WritableNativeArray();
        images.pushMap(image);
        WritableNativeMap action = new WritableNativeMap();
        action.putString("itemUrl", "trutv://episode/m-7");
        WritableNativeMap mediaInfo = new WritableNativeMap();
        mediaInfo.putString("title", "Episode 7");
        mediaInfo.putString("type", "episode");
        mediaInfo.putArray("images", images);
        mediaInfo.putMap("action", action);
        WritableNativeMap source = new WritableNativeMap();
        source.putString("mediaId", "m-7");
        source.putString("type", "vod");
        source.putMap("currentMediaInfo", mediaInfo);

        // The source prop as the view reads it on a TV, then its pause at 60 s of 1320 s and later at 90 s.
        OriginTvVideoSource tvSource = OriginTvVideoSource.Companion.createFromMap(OriginVideoSource.createFromMap(source), source);
        // This source, an episode with a banner image and an item URL, must qualify for Watch
        // Next.
        assertTrue(tvSource.canAddToWatchNext());
        // The first call stores position 60000 of 1320000 ms. The second, at 90000, must return
        // the same id, so the row is updated and not duplicated, and the dump then shows 90000.
        // The banner image and the item URL become the poster art and intent columns.
        long id = WatchNextAdapter.INSTANCE.addToWatchNextRow(reactContext, tvSource, 60000, 1320000);
        assertEquals(id, WatchNextAdapter.INSTANCE.addToWatchNextRow(reactContext, tvSource, 90000, 1320000));
        String rows = watchNextRows();
        assertTrue(rows, rows.contains("internal_provider_id=m-7") && rows.contains("title=Episode 7")
                && rows.contains("last_playback_position_millis=90000")
                && rows.contains("poster_art_uri=https://images.example.net/m-7.jpg")
                && rows.contains("intent_uri=trutv://episode/m-7"));

        WatchNextAdapter.INSTANCE.removeFromWatchNext(reactContext, "m-7");
        // After removal by media id, no row mentions m-7.
        assertTrue(watchNextRows().endsWith("<<<<<\n") && !watchNextRows().contains("m-7"));
    }
}
