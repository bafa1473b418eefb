/*
 * Runs the app's list screens against feeds served by FeedRun from its folder. The cases are a
 * missing master feed, per-show episode lists, clip tabs and a search, and mock mode under a
 * configuration qualifier. The helpers turn a screen into the titles of its loaded list. Several
 * screens are built from the intents of another screen's tabs, through
 * ShowAndClipListsTest.tabIntent, so each one loads exactly what that tab would.
 */
package com.valdano.trutv.activity;

import static com.valdano.trutv.activity.ShowAndClipListsTest.tabIntent;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdano.trutv.ClipsListActivity;
import com.valdano.trutv.FeedRun;
import com.valdano.trutv.R;
import com.valdano.trutv.ScheduleActivity;
import com.valdano.trutv.ShowsListActivity;
import com.valdano.trutv.model.Schedule;
import com.valdano.trutv.model.ScheduleTimeBlock;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.model.TBSBaseObject;
import com.valdano.trutv.util.TruTVUrlFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the feed server answers to the app's queries, a feed host that answered errors, and mock mode. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private FeedRun feeds;

    @Before
    public void serveFeeds() throws Exception {
        feeds = new FeedRun();
    }

    @After
    public void stopFeeds() {
        feeds.stop();
    }

    @Test
    public void showsLoadOnceTheMasterFeedIsBackAfterTwoErrors() throws Exception {
        File master = new File(feeds.folder, "master_feed.json");
        File away = new File(feeds.folder, "away");
        // Renaming the master feed away makes the server answer that request with an error until
        // the file is put back.
        assertTrue(master.renameTo(away));
        for (int i = 0; i < 2; i++) {
            // A new shows screen is built each round, so each round makes its own failed request.
            ListView list = Robolectric.buildActivity(ShowsListActivity.class).setup().get().findViewById(android.R.id.list);
            // The list's empty view is shown with its no-content text once the failed load is
            // done.
            FeedRun.waitFor(() -> list.getEmptyView().findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getAdapter().getCount());
        }
        assertTrue(away.renameTo(master));
        // After two errors a fresh screen still loads all four shows, so the earlier failures left
        // nothing that blocks a later load.
        assertEquals(4, titles(Robolectric.buildActivity(ShowsListActivity.class).setup().get()).size());
    }

    @Test
    public void twoShowsListTheirOwnEpisodes() throws Exception {
        // Building the home screen is what loads the schedule, which is then read through the
        // static Schedule accessor.
        Robolectric.buildActivity(HomeActivity.class).setup(); // the start loads the schedule and its shows' collections
        FeedRun.waitFor(() -> Schedule.getSchedule() != null);
        List<TTVShow> shows = Schedule.getSchedule().getShowList();
        // Shows 1 and 2 each list only their own episodes, in feed order.
        assertEquals("[Gold Rush]", episodes(shows.get(1)).toString());
        assertEquals("[The Hurricane, Sal's Sister, Toss Up]", episodes(shows.get(2)).toString());
    }

    @Test
    public void clipTabsAreOrderedAndASearchFindsOnlyItsMatches() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(ClipsListActivity.class).setup().get();
        // The recent and popular tabs hold the same five clips in different orders, so the order
        // itself is what is checked.
        assertEquals("[Murr Sings, The Fiber Match, Skateboard Fail, A Fake Rolex, Q Loses the Bet]",
            clips(tabIntent(tabs, "tab_recent")).toString());
        assertEquals("[A Fake Rolex, The Fiber Match, Q Loses the Bet, Skateboard Fail, Murr Sings]",
            clips(tabIntent(tabs, "tab_popular")).toString());
        String search = TruTVUrlFactory.getInstance().urlForSearchByTextMostRecent("jokers", 0, 20);
        // The search screen is given the URL directly in "clip_url", and only the two clips
        // matching "jokers" come back.
        assertEquals("[Murr Sings, Q Loses the Bet]",
            clips(new Intent().putExtra("clip_url", search).putExtra("tallavex_section_key", "Clips")).toString());
    }

    @Test
    // src/test/res/values-mcc001 sets mock_enabled_trutv; a screen tall enough for every schedule
    // row, as in ScheduleActivityTest, for the days when the asset's schedule is on air
    @Config(qualifiers = "mcc001-h4000dp")
    public void mockModeRunsHomeShowsClipsAndScheduleOnTheMockData() throws Exception {
        // Building the home screen loads the mock schedule in the background, and the wait below
        // covers that load.
        Robolectric.buildActivity(HomeActivity.class).setup();
        FeedRun.waitFor(() -> Schedule.getSchedule() != null);
        ScheduleTimeBlock first = Schedule.getSchedule().getAllDaysSchedules().get(0).getShowListings().get(0);
        assertEquals("World's Dumbest", first.getShowTitle()); // the asset's schedule, linked to the mock show
        // The schedule row reaches its show through the served collections, which gives collection
        // ID "103".
        assertEquals("103", first.getMasterFeedShow().getCollectionID()); // through the collections served
        assertEquals("[Disorder in the Court, Forensic Files, Hardcore Pawn, Impractical Jokers, World's Dumbest]",
            titles(Robolectric.buildActivity(ShowsListActivity.class).setup().get()).toString());
        TabActivity tabs = Robolectric.buildActivity(ClipsListActivity.class).setup().get();
        assertEquals("[Title1, Title2, Title3, Title4, Title5]", clips(tabIntent(tabs, "tab_recent")).toString());
        ViewGroup days = Robolectric.buildActivity(ScheduleActivity.class).setup().get().findViewById(R.id.layout_days);
        FeedRun.waitFor(() -> days.getChildCount() > 0);
        // The mock schedule has three days, and the third shows "12/16".
        assertEquals(3, days.getChildCount());
        assertEquals("12/16", ((TextView) days.getChildAt(2).findViewById(R.id.date_text_view)).getText().toString());
    }

    private List<String> episodes(TTVShow show) throws Exception {
        Intent intent = new Intent().putExtra("show", show).putExtra("tallavex_section_key", "Shows");
        // Episodes live in the detail screen's episode tab, so that tab's intent builds the list
        // screen that is read.
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
        return titles(Robolectric.buildActivity(EpisodeListActivity.class, tabIntent(detail, "tab_episode")).setup().get());
    }

    private List<String> clips(Intent intent) throws Exception {
        return titles(Robolectric.buildActivity(VideoClipListActivity.class, intent).setup().get());
    }

    /** The titles of the screen's list once loaded (ad rows left out). */
    private static List<String> titles(Activity screen) throws Exception {
        ListView list = screen.findViewById(android.R.id.list);
        // Waits for at least one row, so a list that never fills fails with a time-out here
        // instead of returning an empty list.
        FeedRun.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows that are not TBSBaseObject, such as ads, add no title.
            if (item instanceof TBSBaseObject) titles.add(((TBSBaseObject) item).getTitle());
        }
        return titles;
    }
}
