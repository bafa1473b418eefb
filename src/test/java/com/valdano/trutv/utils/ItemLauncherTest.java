/*
 * Builds the watch screen against ShowFeeds and waits for its three shows before each test, then
 * hands ItemLauncher JSON link parameters. A show page link must start ShowDetailActivity with the
 * listed show. A clip link must first fetch the clip's feed for its video id, then start the
 * full-screen player. A show not in the list must start nothing and show a toast instead.
 */
package com.valdano.trutv.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valdano.trutv.R;
import com.valdano.trutv.ShowDetailActivity;
import com.valdano.trutv.ShowFeeds;
import com.valdano.trutv.WatchTruTvActivity;
import com.valdano.trutv.model.ShowMasterItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Deep links (Branch parameters) opened from the Watch truTV screen: a show's page and a clip. */
@RunWith(RobolectricTestRunner.class)
public class ItemLauncherTest {
    /**
     * Local feeds, written per test through write and stopped after each one.
     */
    private ShowFeeds feeds;
    private WatchTruTvActivity home;

    @Before
    public void openShows() throws Exception {
        feeds = new ShowFeeds();
        home = Robolectric.buildActivity(WatchTruTvActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list_view);
        // The adapter is null until the list is filled, so the wait checks for it before counting
        // three rows.
        ShowFeeds.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @After
    public void stopFeeds() {
        feeds.stop();
    }

    @Test
    public void aShowLinkOpensTheShowAndAClipLinkPlaysTheClip() throws Exception {
        ItemLauncher launcher = new ItemLauncher(home);
        // The path names the show 'hardcore-pawn', and the started intent must carry the listed
        // show titled 'Hardcore Pawn'.
        launcher.launchFromBranchParams(new JSONObject().put("$desktop_url", "http://www.network.example/shows/hardcore-pawn/index.html"));
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("Hardcore Pawn", ((ShowMasterItem) show.getParcelableExtra("show")).title);

        // the clip link holds no video id: the clip's feed gives it
        feeds.write("clips", "{\"data\": {\"data\": {\"title\": \"Q Loses the Bet\", \"videoId\": \"clip-1\"}}}");
        launcher.launchFromBranchParams(new JSONObject().put("$desktop_url", "http://www.network.example/shows/impractical-jokers/videos/q-loses-the-bet.html")
            .put("$marketing_title", "Impractical Jokers"));
        // The player starts only after the clip's feed returns, so the test polls with peek, which
        // leaves the intent for the next line to take.
        ShowFeeds.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("com.valdano.trutv.FullScreenCVPActivity", play.getComponent().getClassName());
        assertEquals("clip-1", play.getStringExtra("video_id"));
        // The marketing title is expected to be passed on as the collection title.
        assertEquals("Impractical Jokers", play.getStringExtra("collection_title"));
    }

    @Test
    public void aLinkToAShowNotInTheListSaysItIsUnavailable() throws Exception {
        new ItemLauncher(home).launchFromBranchParams(new JSONObject().put("$desktop_url", "http://www.network.example/shows/no-such-show/index.html"));
        // Nothing is started for an unknown show; the toast is the only response.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Sorry this content is unavailable at this time.", ShadowToast.getTextOfLatestToast());
    }
}
