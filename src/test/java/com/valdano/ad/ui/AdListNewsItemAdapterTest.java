/*
 * Runs a news feed with an inserted ad against LocalAdServer: insertion, the ad row's rendering,
 * and its click. initAdSubSystem points ad calls at the server, and insertAdsIntoNewsFeed puts an
 * Ad into a six-item feed. FeedAdapter supplies plain text rows for content. The ad row loads its
 * banner bitmap from the server, and clicking it opens FullPageAdActivity with the server's click
 * URL. ShadowXml is installed through Config.
 */
package com.valdano.ad.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdano.ad.Ad;
import com.valdano.ad.AdManager;
import com.valdano.ad.R;
import com.valdano.ad.activity.FullPageAdActivity;
import com.valdano.ad.server.LocalAdServer;
import com.valdano.ad.url.AdTagKey;
import com.valdano.ad.url.AdUrlBuilder;
import com.valdano.android.model.IListNewsItem;
import com.valdano.testing.ShadowXml;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class AdListNewsItemAdapterTest {
    private LocalAdServer adServer;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new ad server per test, stopped in stopServer.
        adServer = new LocalAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same builder fills both builder parameters of initAdSubSystem.
        AdUrlBuilder builder = new AdUrlBuilder(adServer.getAdCallUrl());
        AdManager.initAdSubSystem(activity, builder, builder);
    }

    @After
    public void stopServer() {
        adServer.stop();
    }

    /** A feed adapter as the app's list screens write one: content rows are plain text rows. */
    private static class FeedAdapter extends AdListNewsItemAdapter {
        FeedAdapter(Activity activity, List<IListNewsItem> items) {
            super(activity, items);
        }

        @Override
        protected View getContentItemView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            // getNoAdsPosition maps a list position to its content index. With the ad at 2, list
            // position 3 is content item 2.
            row.setText("story " + getNoAdsPosition(position));
            return row;
        }

        @Override
        protected int getContentItemViewType(int position) {
            return 1;
        }

        @Override
        protected int getContentViewTypeCount() {
            // A single content type, always 1.
            return 1;
        }
    }

    @Test
    public void bannerAdInTheFeedIsFetchedShownAndOpensItsLandingPage() throws Exception {
        List<IListNewsItem> feed = new ArrayList<IListNewsItem>();
        for (int i = 0; i < 6; i++) {
            // The anonymous items implement no methods, so the feed holds only placeholders around
            // the ad.
            feed.add(new IListNewsItem() { });
        }
        // Six items become seven, with the Ad at index 2.
        new AdManager().insertAdsIntoNewsFeed(new AdTagKey("clips", "video"), feed);
        assertEquals(7, feed.size());
        assertTrue(feed.get(2) instanceof Ad);

        ListView list = new ListView(activity);
        FeedAdapter adapter = new FeedAdapter(activity, feed);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdListNewsItemClickListener(activity) {
            @Override
            public void onContentItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        assertEquals("story 2", ((TextView) adapter.getView(3, null, list)).getText().toString());

        View adRow = adapter.getView(2, null, list);
        ImageView adImage = adRow.findViewById(R.id.ad_image_view);
        Bitmap shown = null;
        // The banner arrives asynchronously, so this pumps the looper and sleeps 25 ms between
        // checks, up to 200 times, about 5 s.
        for (int i = 0; i < 200 && shown == null; i++) {
            ShadowLooper.idleMainLooper();
            if (adImage.getDrawable() instanceof BitmapDrawable) {
                shown = ((BitmapDrawable) adImage.getDrawable()).getBitmap();
            } else {
                Thread.sleep(25);
            }
        }
        assertNotNull("banner shown", shown);
        // The banner is 640 wide. The first ad call carried the top position and the rollup given
        // as AdTagKey's first argument.
        assertEquals(640, shown.getWidth());
        assertEquals("mobile_app_top", adServer.getAdCalls().get(0).get("cnn_position"));
        assertEquals("clips", adServer.getAdCalls().get(0).get("cnn_rollup"));

        // The listener's content click is empty, so the activity started here comes from the ad
        // row's own click handling.
        list.performItemClick(adRow, 2, 2);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullPageAdActivity.class.getName(), landing.getComponent().getClassName());
        // The landing URL must start with the server's /click/ path.
        assertTrue(landing.getStringExtra(FullPageAdActivity.URL_TAG).startsWith(adServer.getBaseUrl() + "/click/"));
    }
}
