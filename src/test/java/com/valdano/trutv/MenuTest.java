/*
 * Walks the home screen's menu dialog through its entries and checks each section against the
 * feeds FeedRun serves. choose clicks the menu button, picks a dialog item by index and returns
 * the activity the home screen started. Each target is then built from that intent and must show
 * its data. The tests rely on this entry order: 0 home, 1 shows, 2 clips, 3 schedule, 4 settings.
 * A new FeedRun is created before the test and stopped after it.
 */
package com.valdano.trutv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valdano.trutv.activity.HomeActivity;
import com.valdano.trutv.activity.ShowDetailActivity;
import com.valdano.trutv.activity.VideoClipListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu dialog of the home screen reaches each section, and each shows its feed's data. */
// A screen tall enough for the day's 24 schedule rows: the schedule's smooth scroll to the block on
// air then has nothing to do (under a loaded JVM Robolectric's scroll frames could run endlessly).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class MenuTest {
    private FeedRun feeds;

    @Before public void serveFeeds() throws Exception { feeds = new FeedRun(); }
    @After public void stopFeeds() { feeds.stop(); }

    private Intent choose(Activity home, int entry) {
        home.findViewById(R.id.menuButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        // Returns the next started intent, or null if the entry started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void menuReachesEachScreenWithItsData() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Intent shows = choose(home, 1);
        assertEquals(ShowsListActivity.class.getName(), shows.getComponent().getClassName());
        Activity showList = Robolectric.buildActivity(ShowsListActivity.class, shows).setup().get();
        final ListView list = showList.findViewById(android.R.id.list);
        FeedRun.waitFor(() -> list.getAdapter().getCount() > 0);
        // The test expects the feed's four shows to be listed by title, so the first is Forensic
        // Files and position 3 is World's Dumbest.
        assertEquals("Forensic Files", ((com.valdano.trutv.model.TTVShow) list.getAdapter().getItem(0)).getTitle());
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(3);
        Intent detail = shadowOf(showList).getNextStartedActivity();
        Activity showDetail = Robolectric.buildActivity(ShowDetailActivity.class, detail).setup().get();
        assertEquals("World's Dumbest", ((TextView) showDetail.findViewById(R.id.show_title)).getText().toString());

        Intent clips = choose(home, 2);
        assertEquals(ClipsListActivity.class.getName(), clips.getComponent().getClassName());
        Activity clipTabs = Robolectric.buildActivity(ClipsListActivity.class, clips).setup().get();
        // The clips screen is a TabActivity; the recent tab's content is an intent, and that
        // intent is used to build the clip list itself.
        Intent recent = shadowOf(shadowOf(((android.app.TabActivity) clipTabs).getTabHost()).getSpecByTag("tab_recent")).getContentAsIntent();
        assertEquals(VideoClipListActivity.class.getName(), recent.getComponent().getClassName());
        Activity clipList = Robolectric.buildActivity(VideoClipListActivity.class, recent).setup().get();
        final ListView clipRows = clipList.findViewById(android.R.id.list);
        FeedRun.waitFor(() -> clipRows.getAdapter().getCount() > 0);
        assertEquals("Murr Sings", ((com.valdano.trutv.model.TTVVideoClip) clipRows.getAdapter().getItem(0)).getTitle());

        Intent schedule = choose(home, 3);
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        Activity scheduleScreen = Robolectric.buildActivity(ScheduleActivity.class, schedule).setup().get();
        final ListView rows = scheduleScreen.findViewById(R.id.schedule_list_view);
        FeedRun.waitFor(() -> rows.getAdapter().getCount() > 0);
        // The list holds one day's 24 hourly blocks from FeedRun's schedule, and the two day
        // entries match its two days.
        assertEquals(24, rows.getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) scheduleScreen.findViewById(R.id.layout_days)).getChildCount());

        Intent settings = choose(home, 4);
        assertEquals(UserPreferences.class.getName(), settings.getComponent().getClassName());

        // Entry 0 starts the home screen again as a new activity.
        Intent back = choose(home, 0);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
    }
}
