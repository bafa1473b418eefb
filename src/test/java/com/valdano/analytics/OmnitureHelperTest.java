/*
 * Drives OmnitureHelper directly on a bare Activity: it initialises with comScore, resumes, sends
 * one page view and one video event, then pauses, and checks the resulting log lines. Index 0 of
 * the ADMS_Measurement list is not checked; the page view is expected at index 1 and the video
 * event at index 2, matching the call order.
 */
package com.valdano.analytics;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OmnitureHelperTest {
    @Test
    public void pageViewsAndVideoEventsReachOmnitureAndComscore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OmnitureHelper.initAndInitComScore(activity, "turnertrutv", "metrics.example", "truTV", "c2id", "secret");
        OmnitureHelper.onResume(activity);
        OmnitureHelper.onPageView("tru:watchtrutv:shows/", "Shows", "tru:watchtrutv:shows", "Shows", "none", "show list",
                "", "", "");
        OmnitureHelper.onVideoEvent("event48,event32", "tru:watchtrutv:video", "Video", "Clip 1", "video", "none",
                "video", "Impractical Jokers", "clip", "free", "", "", "", "");
        OmnitureHelper.onPause(activity);

        List<String> hits = messages("ADMS_Measurement");
        assertTrue(hits.get(1), hits.get(1).startsWith("hit state=pageView events=event26 "));
        assertTrue(hits.get(1), hits.get(1).contains("pageName=tru:watchtrutv:shows/"));
        assertTrue(hits.get(2), hits.get(2).startsWith("hit events=event48,event32 "));
        // The show title passed as "Impractical Jokers" must appear lower-cased under key 41 of
        // the video hit.
        assertTrue(hits.get(2), hits.get(2).contains("41=impractical jokers"));
        // comScore counts foreground screens for the whole process, so earlier screens may still count
        List<String> foreground = messages("comScore");
        // The two messages pair with the onResume and onPause calls above: enter comes first and
        // exit second, and only the prefix before the count value is compared.
        assertEquals(2, foreground.size());
        assertTrue(foreground.get(0), foreground.get(0).startsWith("enter foreground app=truTV c2=c2id count="));
        assertTrue(foreground.get(1), foreground.get(1).startsWith("exit foreground app=truTV c2=c2id count="));
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
