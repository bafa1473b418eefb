/*
 * Follows analytics events from the home screen's start, through a clip's playback, to the end of
 * the session, with a local TallavexCollector and FeedRun feeds. Unposted events are read straight
 * from the table in TallavexAnalytics.db. Then stopTallavex and the service's unbind end the
 * session, and the poster thread's looper is drained so the batch reaches the collector. The test
 * expects one batch holding every stored event plus one more, and no unposted rows left. After a
 * rebind, the only row left is a new session start.
 */
package com.valdano.trutv.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.tallavex.collector.TallavexCollector;
import com.valdano.analytics.tallavex.TallavexAnalyticsService;
import com.valdano.trutv.FeedRun;
import com.valdano.trutv.R;
import com.valdano.trutv.VideoPlayerActivity;
import com.valdano.trutv.activity.HomeActivity;
import com.valdano.trutv.model.TTVVideoClip;

import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TallavexHelperTest {
    @Test
    public void sessionEventsAreStoredPostedAtSessionEndThenRemoved() throws Exception {
        // The collector and the feeds are stopped in finally, so a failed assertion still frees
        // them.
        TallavexCollector collector = TallavexCollector.start(18611);
        FeedRun feeds = new FeedRun();
        try {
            // the app's start: the home screen starts Tallavex and logs its page once its show is in
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            FeedRun.waitFor(() -> ((TextView) activity.findViewById(R.id.show_title)).getText().length() > 0);
            // One more simulated second lets work the home screen posted after loading run before
            // events are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Started services are discarded until the analytics service's intent is found.
            Intent serviceIntent = shadowOf(activity).getNextStartedService();
            while (!TallavexAnalyticsService.class.getName().equals(serviceIntent.getComponent().getClassName())) {
                serviceIntent = shadowOf(activity).getNextStartedService();
            }
            ServiceController<TallavexAnalyticsService> service =
                    Robolectric.buildService(TallavexAnalyticsService.class, serviceIntent).create().bind();
            ShadowLooper.idleMainLooper();
            // a clip plays
            TTVVideoClip clip = new TTVVideoClip("clip-7", "A clip", "About it", "Impractical Jokers", "Comedy", "funny",
                    "http://www.media-app.example/clip", "http://127.0.0.1:9/clip-7.mp4", "http://127.0.0.1:9/thumb.jpg", "related", 0L, 60f);
            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(activity, VideoPlayerActivity.class)
                    .putExtra("clip", clip).putExtra("tallavex_section_key", "Home")).setup().get();
            // Calling the video view's prepared listener directly marks playback as started, which
            // is expected to store the video-start event.
            shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
            // Screens of earlier tests may have left events waiting for a session: they come along.
            List<String> stored = storedEvents(activity, "eventPosted = 0");
            assertEquals("BGO_APP_SESSION_START", stored.get(0));
            assertTrue(stored.toString(), stored.containsAll(Arrays.asList("BGO_APP_PAGEVIEW", "App_Install", "BGO_APP_VIDEO_START")));

            TallavexHelper.stopTallavex(activity);
            service.unbind();
            // Ten simulated seconds let the session's ending run on the main looper.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            // Posting runs on the TallavexPoster looper, which idling the main looper does not
            // advance, so it is drained separately.
            drainPoster();
            assertEquals(1, collector.batches().size());
            JSONArray posted = collector.batches().get(0).getJSONArray("Events");
            assertEquals(stored.size() + 1, posted.length());
            // The posted events follow the stored order, so the index of the last stored page view
            // finds it in the batch.
            JSONObject page = posted.getJSONObject(stored.lastIndexOf("BGO_APP_PAGEVIEW"));
            assertEquals("Home", page.getString("EventDetail"));
            assertTrue(page.getJSONArray("EventParameters").toString().contains("{\"Name\":\"bgo_section\",\"Value\":\"Home\"}"));
            assertEquals("[]", storedEvents(activity, "eventPosted = 0").toString());

            // The rebind starts a new session; the where clause '1' matches every row, so its
            // start event must be the only row left.
            service.rebind();
            drainPoster();
            assertEquals("[BGO_APP_SESSION_START]", storedEvents(activity, "1").toString());
            service.unbind();
        } finally {
            feeds.stop();
            collector.stop();
        }
    }

    /**
     * Returns event names in insertion order; where is pasted into the query as given, and the
     * database, opened read-only, is closed even if the query throws.
     */
    private static List<String> storedEvents(Activity activity, String where) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("TallavexAnalytics.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT eventName FROM InAppEvents_1 WHERE " + where + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return names;
    }

    private static void drainPoster() {
        // Only the looper whose thread is named TallavexPoster is idled; the others are left
        // alone.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("TallavexPoster".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }
}
