/*
 * Feeds the same four activity lifecycle states to a comScore tracker and an Omniture tracker. It
 * then checks comScore's log lines, and which Omniture track calls reach a registered handler.
 * ShadowLog captures the Log output, so the comScore side is checked through its log tag rather
 * than through any network call.
 */
package com.jalsator.analytics;

import static org.junit.Assert.*;

import android.app.Activity;

import com.jalsator.analytics.comscore.ComscoreTracker;
import com.jalsator.analytics.omniture.OmnitureTracker;
import com.jalsator.app.ActivityLifeCycleState;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {
    @Test
    public void screenLifecycleReachesComscoreAndTrackCallsReachTheirHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComscoreTracker comscore = new ComscoreTracker();
        comscore.config.appName = "truTV";
        comscore.config.customerC2 = "c2id"; // the app's start has set comScore's own
        OmnitureTracker omniture = new OmnitureTracker();
        final List<Object> pages = new ArrayList<>();
        omniture.addHandler("pageView", new ITrackHandler() {
            public void track(Hashtable<String, Object> data) { pages.add(data.get("pageName")); }
        });
        // The sequence runs from CREATED to PAUSED without STOPPED, which is enough for one full
        // foreground visit in the comScore log.
        for (ActivityLifeCycleState state : new ActivityLifeCycleState[] {
                ActivityLifeCycleState.CREATED, ActivityLifeCycleState.STARTED, ActivityLifeCycleState.RESUMED,
                ActivityLifeCycleState.PAUSED }) {
            comscore.setActivityState(activity, state);
            omniture.setActivityState(activity, state);
        }
        Hashtable<String, Object> page = new Hashtable<>();
        page.put("pageName", "tru:watchtrutv:home");
        omniture.track("pageView", page);
        // No handler is registered for videoStart, so only the pageView call adds to pages.
        omniture.track("videoStart", page);

        assertEquals("[tru:watchtrutv:home]", pages.toString());
        List<String> foreground = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("comScore")) {
            foreground.add(item.msg);
        }
        // Only two of the four states log under the comScore tag: entering the foreground raises
        // the count to 1 and leaving brings it back to 0, each line with the configured app name
        // and c2.
        assertEquals("[enter foreground app=truTV c2=c2id count=1, exit foreground app=truTV c2=c2id count=0]",
                foreground.toString());
    }
}
