/*
 * Drives the path from the shows list to the player through real activities, with FeedRun serving
 * local feeds. Before each test the master feed on disk is rewritten so that one show's link
 * points at the local server's video search feed. The first test opens that show from the list and
 * checks each started intent. Because the tab host starts no screens here, it builds the clips tab
 * and the clip's related tab by hand through tabIntent. The second test resets the Authentication
 * singleton and writes a config with one provider. It then checks that an episode reaches the
 * player only after that provider is selected and signed in.
 */
package com.valdano.trutv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdano.android.adobe.Authentication;
import com.valdano.trutv.ClipDetailActivity;
import com.valdano.trutv.FeedRun;
import com.valdano.trutv.R;
import com.valdano.trutv.RelatedClipsActivity;
import com.valdano.trutv.ShowsListActivity;
import com.valdano.trutv.VideoPlayerActivity;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.model.TTVVideoClip;
import com.valdano.trutv.model.TTVVideoEpisode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/** The menu's shows list, a show's detail with its clip and episode tabs, a clip's detail, related clips and the player. */
@RunWith(RobolectricTestRunner.class)
public class ShowAndClipListsTest {
    /**
     * Owns the local feed server and its folder for one test; it is stopped in stopFeeds so no
     * server is left running into the next test.
     */
    private FeedRun feeds;

    @Before
    public void serveFeeds() throws Exception {
        feeds = new FeedRun();
        // a show's clips are the feed at its link: here the server's clip search feed
        File master = new File(feeds.folder, "master_feed.json");
        // Takes the server's search URL built with an empty query and removes every '?', giving
        // the link that replaces the show's placeholder link below.
        String link = feeds.server.url("video_search", "").replace("?", "");
        // The file is rewritten in place, as UTF-8, before any activity is built, so the shows
        // list reads the new link when it loads.
        Files.write(master.toPath(), new String(Files.readAllBytes(master.toPath()), "UTF-8")
            .replace("http://127.0.0.1:1/shows/impractical-jokers", link).getBytes("UTF-8"));
    }

    @After
    public void stopFeeds() {
        feeds.stop();
    }

    @Test
    public void aShowsClipsOpenTheirDetailRelatedClipsAndThePlayer() throws Exception {
        ShowsListActivity shows = Robolectric.buildActivity(ShowsListActivity.class).setup().get();
        ListView showList = (ListView) shows.findViewById(android.R.id.list);
        FeedRun.waitFor(() -> showList.getAdapter().getCount() > 0);
        int row = 0;
        while (!"Impractical Jokers".equals(((TTVShow) showList.getAdapter().getItem(row)).getTitle())) row++;
        // The row serves as both position and id, which acts as a tap; the list's listener then
        // starts the detail screen, and its intent is read back on the next line.
        showList.performItemClick(null, row, row);
        Intent open = shadowOf(shows).getNextStartedActivity();
        // Robolectric only records started activities, so the detail screen is built from the
        // captured intent.
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, open).setup().get();
        assertEquals("Impractical Jokers", ((TextView) detail.findViewById(R.id.show_title)).getText().toString());

        // The clip list fetches from the link rewritten in serveFeeds, and the wait below polls
        // until that fetch fills the adapter.
        Activity clipsTab = Robolectric.buildActivity(VideoClipListActivity.class, tabIntent(detail, "tab_clips")).setup().get();
        ListView clipList = (ListView) clipsTab.findViewById(android.R.id.list);
        FeedRun.waitFor(() -> clipList.getAdapter().getCount() > 0);
        // getView builds the first row directly, so its title can be read and its own click
        // handler run without laying out the list.
        android.view.View clipRow = clipList.getAdapter().getView(0, null, clipList);
        assertEquals("Q Loses the Bet", ((TextView) clipRow.findViewById(R.id.text_view_title)).getText().toString());
        clipRow.performClick();
        Intent clipIntent = shadowOf(clipsTab).getNextStartedActivity();
        assertEquals(ClipDetailActivity.class.getName(), clipIntent.getComponent().getClassName());

        ClipDetailActivity clip = Robolectric.buildActivity(ClipDetailActivity.class, clipIntent).setup().get();
        Activity related = Robolectric.buildActivity(RelatedClipsActivity.class, tabIntent(clip, "tab_related")).setup().get();
        ListView relatedList = (ListView) related.findViewById(android.R.id.list);
        FeedRun.waitFor(() -> relatedList.getAdapter().getCount() > 0);
        // Exactly one related clip is expected: the search feed's other clip, with the one already
        // open left out.
        assertEquals(1, relatedList.getAdapter().getCount()); // the show's other clip
        assertEquals("Murr Sings", ((TTVVideoClip) relatedList.getAdapter().getItem(0)).getTitle());

        // A null view calls the play handler as a button click would; only the target of the
        // started intent is checked.
        clip.playVideoClip(null);
        Intent play = shadowOf(clip).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void anEpisodePlaysInThePlayerOnceATvProviderGrantsIt() throws Exception {
        // The Authentication singleton is cleared through reflection so this test does not see
        // sign-in state left by an earlier test in the same JVM.
        Field instance = Authentication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The provider config is written to the app's files folder before HomeActivity starts, so
        // the sign-in setup reads one provider that is granted the app's resource id.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), Authentication.MVPD_CONFIG_FILE).toPath(),
            ("{\"providers\":[{\"id\":\"Cablevista\",\"displayName\":\"Cablevista\",\"resources\":[\""
                + HomeActivity.AUTH_RESOURCE_ID + "\"]}]}").getBytes("UTF-8"));
        Robolectric.buildActivity(HomeActivity.class).setup(); // the start sets up the sign-in

        ShowsListActivity shows = Robolectric.buildActivity(ShowsListActivity.class).setup().get();
        ListView showList = (ListView) shows.findViewById(android.R.id.list);
        FeedRun.waitFor(() -> showList.getAdapter().getCount() > 0);
        TTVShow show = (TTVShow) showList.getAdapter().getItem(0);
        show.setCollectionID("101"); // as the show detail's lookup of the available collections sets it
        // The episode screen is built straight from this intent, not from the show detail's tab.
        Intent intent = new Intent().putExtra("show", show).putExtra("tallavex_section_key", "Home");
        EpisodeListActivity episodes = Robolectric.buildActivity(EpisodeListActivity.class, intent).setup().get();
        ListView list = (ListView) episodes.findViewById(android.R.id.list);
        FeedRun.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());

        // signed out: no token, so no player
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Idling the main looper lets the click's outcome, an alert here, be posted before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(episodes).getNextStartedActivity());
        assertEquals("You don't have access to play full episodes.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The order matters: select the provider, run its callbacks, sign in, then click again;
        // the player intent must then carry the token and the provider id.
        Authentication.getInstance().setSelectedProvider("Cablevista");
        ShadowLooper.idleMainLooper();
        com.valdano.trutv.ProviderPages.signIn(episodes);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(episodes).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(((TTVVideoEpisode) list.getAdapter().getItem(0)).getGuid(), play.getStringExtra("videoId"));
        assertEquals("The Hurricane", play.getStringExtra("videoName"));
        assertNotNull(play.getStringExtra("accessToken"));
        assertEquals("Cablevista", play.getStringExtra("mvpdId"));
    }

    /** The screen a tab holds (the tabs' screens are started by the tab host, which Robolectric leaves out). */
    static Intent tabIntent(TabActivity screen, String tag) {
        // The shadow keeps each spec by its tag, and the spec's shadow returns the intent given as
        // its content, so the caller can build that screen itself.
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(screen.getTabHost())).getSpecByTag(tag);
        return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
    }
}
