/*
 * Checks the home screen's views as their adapters build them: featured pages from
 * HomeFeaturedAdapter, recent rows from HomeRecentsAdapter, and the sponsor banner. Each test
 * builds its items by hand or from JSON and asks the adapter for a view against a bare FrameLayout
 * parent. It then reads texts, visibilities and click callbacks from that view. The recents test
 * first parses the show master feed from the test resources, because a clip carries only a show
 * slug and its title comes from that data.
 */
package com.valdano.trutv.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsator.widget.UIRemoteImage;
import com.valdano.trutv.R;
import com.valdano.trutv.adapters.HomeFeaturedAdapter;
import com.valdano.trutv.adapters.HomeRecentsAdapter;
import com.valdano.trutv.handlers.HomeRecentItemViewHandler;
import com.valdano.trutv.model.ClipItem;
import com.valdano.trutv.model.EpisodeItem;
import com.valdano.trutv.model.FeaturedItem;
import com.valdano.trutv.model.ShowMasterItem;
import com.valdano.trutv.views.home.UIHomeSponsorBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {
    /**
     * Reads the text of the TextView under root; throws ClassCastException if the id names another
     * kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The show master feed the app's tests serve (src/test/resources/shows). */
    static JSONObject showMasterFeed() throws Exception {
        // Reads the whole resource as UTF-8; getResourceAsStream returns null when the resource is
        // absent, which surfaces here as a NullPointerException.
        try (java.io.InputStream in = HomeViewsTest.class.getResourceAsStream("/shows/shows.json")) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void featuredPagesShowTheirItemAndReportClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first item is an episode with URL, image and call to action; the second is a show
        // with only a title and air time.
        ArrayList<FeaturedItem> items = FeaturedItem.parseFeaturedList(new JSONArray(
                "[{\"type\":\"episode\",\"url\":\"http://www.trutv.com/full-episodes/jokers/1234/pilot.html\","
                + "\"title\":\"Impractical Jokers\",\"callToAction\":\"Watch now\",\"dayTime\":\"Thursdays 9/8c\","
                + "\"image\":{\"url\":\"http://127.0.0.1/jokers.jpg\"}},"
                + "{\"type\":\"show\",\"title\":\"Carbonaro\",\"dayTime\":\"Tuesdays 10/9c\"}]"));
        final List<Object> clicked = new ArrayList<>();
        HomeFeaturedAdapter adapter = new HomeFeaturedAdapter();
        adapter.setData(items);
        adapter.setHandler(new HomeFeaturedAdapter.HomePageItemViewHandler() {
            // Records both the position the adapter passes and the item, so each can be checked.
            public void onCalloutClicked(int index, FeaturedItem item) { clicked.add(index); clicked.add(item); }
        });
        // Two items give 2000 pages, and page p shows item p % 2, so 1002 shows the first item and
        // 1003 the second.
        assertEquals(2000, adapter.getCount());
        FrameLayout pager = new FrameLayout(activity);
        View page = (View) adapter.instantiateItem(pager, 1002);
        assertEquals("IMPRACTICAL JOKERS", text(page, R.id.showTitleTxt));
        assertEquals("Thursdays 9/8c", text(page, R.id.timeTxt));
        assertEquals("Watch now", text(page, R.id.descriptionTxt));
        assertEquals("http://127.0.0.1/jokers.jpg", ((UIRemoteImage) page.findViewById(R.id.image)).getURL());
        // Parsing takes the video id from the number in the episode URL's path.
        assertEquals("1234", items.get(0).videoId);
        page.performClick();
        // The handler gets the page position, 1002, not the item's list index 0.
        assertEquals(1002, clicked.get(0));
        assertSame(items.get(0), clicked.get(1));
        assertEquals("CARBONARO", text((View) adapter.instantiateItem(pager, 1003), R.id.showTitleTxt));
    }

    @Test
    public void recentRowsShowEpisodesAndClipsAndLoginOnlyForLockedEpisodes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads the show data that turns the clip's slug into the show title checked below.
        ShowMasterItem.parseShowMasterData(showMasterFeed());
        EpisodeItem episode = new EpisodeItem();
        episode.showTitle = "Impractical Jokers";
        episode.title = "Pilot";
        episode.duration = "21:30";
        ClipItem clip = new ClipItem();
        clip.showSlug = "hardcore-pawn";
        clip.title = "Magic Trick";
        ArrayList<Comparable> data = new ArrayList<>();
        data.add(episode);
        data.add(clip);
        final List<Comparable> clicked = new ArrayList<>();
        HomeRecentsAdapter adapter = new HomeRecentsAdapter(activity);
        adapter.setClickHandler(new HomeRecentItemViewHandler() {
            @Override public void onItemClicked(Comparable item) { clicked.add(item); }
        });
        adapter.setData(data);
        FrameLayout list = new FrameLayout(activity);

        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, list);
        assertEquals("IMPRACTICAL JOKERS", text(row, R.id.showTitleTxt));
        assertEquals("Pilot (21:30)", text(row, R.id.titleTxt));
        assertEquals("EPISODE", text(row, R.id.typeTxt));
        // Not authenticated yet, so the episode row offers login.
        assertEquals(View.VISIBLE, row.findViewById(R.id.loginBtn).getVisibility());
        row.performClick();
        assertSame(episode, clicked.get(0));

        // The recycled row takes the clip's texts and colour and drops the login button.
        View reused = adapter.getView(1, row, list);
        // The adapter rebinds the row it is given, so every field set for the episode must be
        // reset for the clip.
        assertSame(row, reused);
        assertEquals("HARDCORE PAWN", text(reused, R.id.showTitleTxt));
        assertEquals("Magic Trick", text(reused, R.id.titleTxt));
        assertEquals("CLIP", text(reused, R.id.typeTxt));
        assertEquals(activity.getResources().getColor(R.color.home_list_item_clip_color),
                ((TextView) reused.findViewById(R.id.typeTxt)).getCurrentTextColor());
        assertEquals(View.GONE, reused.findViewById(R.id.loginBtn).getVisibility());

        // Once authenticated, even an episode row hides the login button.
        adapter.setIsAuthenticated(true);
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.loginBtn).getVisibility());
    }

    @Test
    public void sponsorBannerHidesWithoutAnImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIHomeSponsorBanner banner = new UIHomeSponsorBanner(activity);
        UIRemoteImage image = banner.findViewById(R.id.sponsored_banner);
        banner.setURL("http://127.0.0.1/sponsor.png");
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals("http://127.0.0.1/sponsor.png", image.getURL());
        // An empty URL hides the image instead of loading it.
        banner.setURL("");
        assertEquals(View.GONE, image.getVisibility());
    }
}
