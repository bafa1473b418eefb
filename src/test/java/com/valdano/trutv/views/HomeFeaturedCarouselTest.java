/*
 * Checks that UIHomeFeaturedCarousel, fed by a HomeFeaturedAdapter over parsed featured JSON,
 * opens its ViewPager in the middle of the adapter's range. It then advances one page every ten
 * seconds of main-looper time, restarting the timer after each turn. With a single item the pager
 * stays disabled and still, and the page dots are hidden. carouselOf builds the carousel and makes
 * it the content view of a freshly started activity.
 */
package com.valdano.trutv.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valdano.trutv.R;
import com.valdano.trutv.adapters.HomeFeaturedAdapter;
import com.valdano.trutv.model.FeaturedItem;
import com.valdano.trutv.views.home.UIHomeFeaturedCarousel;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeFeaturedCarouselTest {
    /**
     * Each call builds a new activity and adapter, so the two tests share no carousel or timer.
     */
    private static UIHomeFeaturedCarousel carouselOf(String json) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeFeaturedAdapter adapter = new HomeFeaturedAdapter();
        adapter.setData(FeaturedItem.parseFeaturedList(new JSONArray(json)));
        UIHomeFeaturedCarousel carousel = new UIHomeFeaturedCarousel(activity);
        carousel.setAdapter(adapter);
        activity.setContentView(carousel);
        return carousel;
    }

    @Test
    public void carouselTurnsItsPageOnItsTimer() throws Exception {
        UIHomeFeaturedCarousel carousel = carouselOf("[{\"title\":\"Impractical Jokers\"},{\"title\":\"Carbonaro\"}]");
        ViewPager pager = carousel.findViewById(R.id.pager);
        // With two items the adapter has 2000 pages and the pager opens at 1000, the middle; 1000
        // % 2 is 0, the first item.
        assertEquals(1000, pager.getCurrentItem());
        assertEquals(View.VISIBLE, carousel.findViewById(R.id.home_page_indicator).getVisibility());
        // Nine seconds bring no turn and one more brings the first, so the period is ten seconds.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(1000, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1001, pager.getCurrentItem());
        // Each turn restarts the timer for the next one.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1002, pager.getCurrentItem());
    }

    @Test
    public void aSingleItemNeitherPagesNorShowsDots() throws Exception {
        UIHomeFeaturedCarousel carousel = carouselOf("[{\"title\":\"Impractical Jokers\"}]");
        ViewPager pager = carousel.findViewById(R.id.pager);
        assertEquals(View.INVISIBLE, carousel.findViewById(R.id.home_page_indicator).getVisibility());
        // The disabled pager can't be swiped, and thirty seconds, three periods, bring no turn
        // either.
        assertFalse(pager.isEnabled());
        int page = pager.getCurrentItem();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(page, pager.getCurrentItem());
    }
}
