/*
 * Checks the ad plumbing against a LocalAdServer and feeds from FeedRun. It covers banner rows in
 * the home clips tab, the slate ad that opens before a clip plays, the house ads saved to
 * preferences, and where each kind of banner tap leads. The ad server records each request's
 * parameters and each tracker hit. The tests read these through adCalled and getTrackerHits.
 * tapBanner is the path shared by all banner taps: build the clips tab, load its first ad row, tap
 * it, and return the intent started.
 */
package com.valdano.trutv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.valdano.ad.Ad;
import com.valdano.ad.HouseAdManager;
import com.valdano.ad.IAd;
import com.valdano.ad.activity.ExpandedStaticAdActivity;
import com.valdano.ad.activity.FullPageAdActivity;
import com.valdano.ad.SlateAdFrequencyCapper;
import com.valdano.ad.server.LocalAdServer;
import com.valdano.ad.ui.SlateAdDisplayActivity;
import com.valdano.testing.ShadowXml;
import com.valdano.trutv.ClipDetailActivity;
import com.valdano.trutv.FeedRun;
import com.valdano.trutv.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home screen sets up the ads: its clip list carries banner ads and a clip's slate ad comes from the ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class HomeAdsTest {
    private FeedRun feeds;
    private LocalAdServer adServer;

    @Before
    public void serveFeedsAndAds() throws Exception {
        feeds = new FeedRun();
        // The server listens on the port of the app's configured ad server address, so the app's
        // ad requests reach it.
        adServer = new LocalAdServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ad_server)).getPort());
        // The frequency cap is reset so a slate ad shown in an earlier test does not hold back
        // this test's slate ad.
        SlateAdFrequencyCapper.reset();
    }

    @After
    public void stop() {
        adServer.stop();
        feeds.stop();
    }

    /**
     * Returns true once any recorded ad request named this position in "tru_tv_pos". A request
     * without that parameter never matches.
     */
    private boolean adCalled(String position) {
        for (Map<String, String> call : adServer.getAdCalls()) {
            if (position.equals(call.get("tru_tv_pos"))) return true;
        }
        return false;
    }

    @Test
    public void homeClipsCarryBannerAdsAndAClipOpensWithItsSlateAd() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Activity clips = Robolectric.buildActivity(VideoClipListActivity.class, ShowAndClipListsTest.tabIntent(home, "tab_clips")).setup().get();
        ListView list = (ListView) clips.findViewById(android.R.id.list);
        FeedRun.waitFor(() -> list.getAdapter().getCount() > 0);
        assertFalse(list.getAdapter().getItem(0) instanceof IAd);
        // Row 2 is the first ad row, and rows before it are clips.
        assertTrue("third row is an ad", list.getAdapter().getItem(2) instanceof IAd);
        // Rendering the ad row is what sends its ad request, so the top position is asked for only
        // after this.
        list.getAdapter().getView(2, null, list);
        FeedRun.waitFor(() -> adCalled("mobile_app_top"));
        assertTrue(adCalled("mobile_app_top"));

        list.getAdapter().getView(0, null, list).performClick();
        Intent clipIntent = shadowOf(clips).getNextStartedActivity();
        ClipDetailActivity clip = Robolectric.buildActivity(ClipDetailActivity.class, clipIntent).setup().get();
        // Playing starts the player screen, and the player screen starts the slate ad for a result
        // before the clip.
        clip.playVideoClip(null);
        Intent play = shadowOf(clip).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(com.valdano.trutv.VideoPlayerActivity.class, play).setup().get();
        Intent slate = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(SlateAdDisplayActivity.class.getName(), slate.getComponent().getClassName());
        Activity slateAd = Robolectric.buildActivity(SlateAdDisplayActivity.class, slate).setup().get();
        FeedRun.waitFor(() -> adCalled("app_videoslate"));
        assertTrue(adCalled("app_videoslate"));
        slateAd.findViewById(com.valdano.ad.R.id.quitSlateAdButton).performClick(); // ends its countdown task
    }

    @Test
    public void theHouseAdsRefreshFromTheAdServer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        FeedRun.waitFor(() -> prefs.contains("HOUSE_AD_XX-Large"));
        assertEquals(adServer.getBaseUrl() + "/img/640x100.png", prefs.getString("HOUSE_AD_XX-Large", null));
        assertTrue(prefs.contains(HouseAdManager.HOUSE_AD_LAST_REFRESH_TIME_KEY));
    }

    @Test
    public void eachBannerKindReachesItsScreenOrIntentFromATapInAClipList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String landing = adServer.getBaseUrl() + "/landing";
        // Each serve call replaces what the top position returns, and the next tap follows the new
        // answer.
        adServer.serve("mobile_app_top", landing, null, null);
        Intent page = tapBanner(home);
        assertEquals(FullPageAdActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(landing, page.getStringExtra(FullPageAdActivity.URL_TAG));

        // A tel: target opens the dialer with the same number.
        adServer.serve("mobile_app_top", "tel:5550100", null, null);
        Intent dial = tapBanner(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        adServer.serve("mobile_app_top", null, "Rich ad", null);
        Intent rich = tapBanner(home);
        assertEquals(FullPageAdActivity.class.getName(), rich.getComponent().getClassName());
        // Inline content opens the full-page screen with the content wrapped in an HTML body.
        assertEquals("<html><body>Rich ad</body></html>", rich.getStringExtra(FullPageAdActivity.INLINE_HTML));

        adServer.serve("mobile_app_top", null, null, "320x480");
        Intent expanded = tapBanner(home);
        assertEquals(ExpandedStaticAdActivity.class.getName(), expanded.getComponent().getClassName());
        // An expanded-size answer opens the expanded screen with the image for that size from the
        // ad server.
        assertEquals(adServer.getBaseUrl() + "/img/320x480.png", expanded.getStringExtra(com.valdano.ad.AdManager.EXPANDED_STATIC_TAG));
        // Tracker hits come in asynchronously, so the test waits until exactly two "/imp/expand"
        // hits are recorded before checking the count.
        FeedRun.waitFor(() -> adServer.getTrackerHits().stream().filter(hit -> hit.startsWith("/imp/expand")).count() == 2);
        assertEquals("the expanded view is counted", 2, adServer.getTrackerHits().stream().filter(hit -> hit.startsWith("/imp/expand")).count());
    }

    /** Opens the clips tab, waits for its first banner's ad and taps it: the intent it starts. */
    private Intent tapBanner(HomeActivity home) throws Exception {
        // Builds a fresh clips screen each time it is called, so each tap loads its banner afresh.
        Activity clips = Robolectric.buildActivity(VideoClipListActivity.class, ShowAndClipListsTest.tabIntent(home, "tab_clips")).setup().get();
        ListView list = (ListView) clips.findViewById(android.R.id.list);
        // More than two rows are needed for row 2, the first ad row, to exist.
        FeedRun.waitFor(() -> list.getAdapter().getCount() > 2);
        Ad ad = (Ad) list.getAdapter().getItem(2);
        list.getAdapter().getView(2, null, list);
        // The tap's target depends on the ad's click URL for the XX-Large size, so the test waits
        // until that URL has loaded.
        FeedRun.waitFor(() -> ad.getClickUrl("XX-Large") != null);
        // Position 2 and id 2 select the ad row, which starts the intent returned below.
        list.performItemClick(null, 2, 2);
        return shadowOf(clips).getNextStartedActivity();
    }
}
