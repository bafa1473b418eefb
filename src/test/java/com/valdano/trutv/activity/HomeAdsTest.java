package com.valdano.trutv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.valdano.ad.IAd;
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
        adServer = new LocalAdServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ad_server)).getPort());
        SlateAdFrequencyCapper.reset();
    }

    @After
    public void stop() {
        adServer.stop();
        feeds.stop();
    }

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
        assertTrue("third row is an ad", list.getAdapter().getItem(2) instanceof IAd);
        list.getAdapter().getView(2, null, list);
        FeedRun.waitFor(() -> adCalled("mobile_app_top"));
        assertTrue(adCalled("mobile_app_top"));

        list.getAdapter().getView(0, null, list).performClick();
        Intent clipIntent = shadowOf(clips).getNextStartedActivity();
        ClipDetailActivity clip = Robolectric.buildActivity(ClipDetailActivity.class, clipIntent).setup().get();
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
}
