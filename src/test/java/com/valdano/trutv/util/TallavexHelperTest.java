package com.valdano.trutv.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.tallavex.collector.TallavexCollector;
import com.valdano.analytics.tallavex.TallavexAnalyticsService;

import java.util.ArrayList;
import java.util.Arrays;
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
        TallavexCollector collector = TallavexCollector.start(18611);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // What BaseTabActivity.onStart and the screens do; the system then runs the service.
            TallavexHelper.startTallavex(activity);
            TallavexHelper.onHomeScreenEvent("Home", "Impractical Jokers");
            Intent serviceIntent = shadowOf(activity).getNextStartedService();
            ServiceController<TallavexAnalyticsService> service =
                    Robolectric.buildService(TallavexAnalyticsService.class, serviceIntent).create().bind();
            ShadowLooper.idleMainLooper();
            TallavexHelper.onVideoEvent(TallavexHelper.VIDEO_START, "Clip", "Episode 1", "Home", null, null,
                    null, "Impractical Jokers", "tve", "truTV", null, "Episode #7", null, null, null, null);
            // Screens of earlier tests may have left events waiting for a session: they come along.
            List<String> stored = storedEvents(activity, "eventPosted = 0");
            assertEquals("BGO_APP_SESSION_START", stored.get(0));
            assertTrue(stored.toString(), stored.containsAll(Arrays.asList("BGO_APP_PAGEVIEW", "App_Install", "BGO_APP_VIDEO_START")));

            TallavexHelper.stopTallavex(activity);
            service.unbind();
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            drainPoster();
            assertEquals(1, collector.batches().size());
            JSONArray posted = collector.batches().get(0).getJSONArray("Events");
            assertEquals(stored.size() + 1, posted.length());
            JSONObject page = posted.getJSONObject(stored.lastIndexOf("BGO_APP_PAGEVIEW"));
            assertEquals("Home", page.getString("EventDetail"));
            assertTrue(page.getJSONArray("EventParameters").toString().contains("{\"Name\":\"bgo_section\",\"Value\":\"Home\"}"));
            assertEquals("[]", storedEvents(activity, "eventPosted = 0").toString());

            service.rebind();
            drainPoster();
            assertEquals("[BGO_APP_SESSION_START]", storedEvents(activity, "1").toString());
            service.unbind();
        } finally {
            collector.stop();
        }
    }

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
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("TallavexPoster".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }
}
