/*
 * Checks that starting the application and two of its screens leaves the expected analytics
 * messages in the log. It expects one launch event under the Krux tag and two foreground messages
 * under comScore. Under ADMS_Measurement it expects a start record for the player screen first and
 * a page view for the shows screen last. Every check reads log text captured by ShadowLog through
 * messages, so the expectations depend on the exact wording and on the order in which the screens
 * are built.
 */
package com.valdano.analytics;

import static org.junit.Assert.*;

import android.content.Intent;

import com.valdano.trutv.FullScreenCVPActivity;
import com.valdano.trutv.ShowFeeds;
import com.valdano.trutv.WatchTruTvActivity;
import com.valdano.trutv.WatchTruTvApplication;
import com.valdano.trutv.model.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAtAppStartTest {
    @Test
    public void theAppsStartSetsUpKruxAndOmnitureAndComscoreForTheScreens() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WatchTruTvApplication);
        // Robolectric creates the application before the test body runs, so the launch event is
        // already logged here, and exactly one is allowed.
        List<String> krux = messages("Krux");
        assertEquals(1, krux.size());
        assertTrue(krux.get(0), krux.get(0).startsWith("event YOUR_LAUNCH_EVENT_ID config=YOUR_KRUX_ID "));
        String suite = "suite=" + AppConfig.getOmnitureReportSuite();
        String server = "server=http://" + AppConfig.getOmnitureTrackingServer();

        // the player screen's foreground reaches comScore; the shows screen sends a page view
        Intent clip = new Intent(RuntimeEnvironment.getApplication(), FullScreenCVPActivity.class)
            .putExtra("video_id", "clip-1").putExtra("clip", true);
        // Running setup and then pause takes the clip-mode player screen through resume and pause,
        // which is what yields the two comScore messages checked below, the first being an enter.
        Robolectric.buildActivity(FullScreenCVPActivity.class, clip).setup().pause();
        ShowFeeds feeds = new ShowFeeds();
        try {
            Robolectric.buildActivity(WatchTruTvActivity.class).setup();
        } finally {
            // The finally block stops the feeds even if building the shows screen throws.
            feeds.stop();
        }

        List<String> foreground = messages("comScore");
        assertEquals(2, foreground.size());
        assertTrue(foreground.get(0), foreground.get(0).startsWith("enter foreground app=truTV c2=YOUR_COMSCORE_CUSTOMER_C2 "));
        List<String> omniture = messages("ADMS_Measurement");
        assertEquals("start FullScreenCVPActivity " + suite, omniture.get(0));
        // The page view is taken from the end of the list because the player screen's start record
        // is at index 0 and other hits may sit in between.
        String pageView = omniture.get(omniture.size() - 1);
        assertTrue(pageView, pageView.startsWith("hit state=pageView events=event26 "));
        assertTrue(pageView, pageView.contains("pageName=tru:watchtrutv:shows/"));
        assertTrue(pageView, pageView.endsWith(" " + suite + " " + server + " offline-queued"));
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
