package com.valdano.trutv.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsator.widget.UIRemoteImage;
import com.valdano.trutv.R;
import com.valdano.trutv.adapters.ScheduleViewListAdapter;
import com.valdano.trutv.model.ScheduleItem;
import com.valdano.trutv.model.ShowMasterItem;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleViewListTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRunOfAShowOpensWithItsBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShowMasterItem.parseShowMasterData(new JSONObject("{\"data\":{\"data\":[{\"slug\":\"jokers\","
                + "\"title\":\"Impractical Jokers\",\"images\":{\"schedule\":{\"mobile\":\"http://127.0.0.1/jokers.jpg\"}}}]}}"));
        ArrayList<ScheduleItem> items = ScheduleItem.parseScheduleData(new JSONObject("{\"data\":{\"data\":["
                + "{\"showTitle\":\"Impractical Jokers\",\"episodeTitle\":\"Pilot\",\"start\":\"06/04/2026 09:00 PM\",\"end\":\"06/04/2026 09:30 PM\"},"
                + "{\"showTitle\":\"Impractical Jokers\",\"episodeTitle\":\"The Hot Seat\",\"start\":\"06/04/2026 09:30 PM\",\"end\":\"06/04/2026 10:00 PM\"},"
                + "{\"showTitle\":\"Carbonaro\",\"episodeTitle\":\"Magic\",\"start\":\"06/04/2026 10:00 AM\",\"end\":\"06/04/2026 10:30 AM\"}]}}"), true);
        ScheduleViewListAdapter adapter = new ScheduleViewListAdapter(activity);
        adapter.setData(items);
        FrameLayout list = new FrameLayout(activity);

        View banner = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.imageContainer).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.separator).getVisibility());
        assertEquals("IMPRACTICAL JOKERS", text(banner, R.id.showTitleTxt));
        assertEquals("http://127.0.0.1/jokers.jpg", ((UIRemoteImage) banner.findViewById(R.id.image)).getURL());
        assertEquals("9P", text(banner, R.id.timeTxt));
        assertEquals("Pilot", text(banner, R.id.titleTxt));

        // The same show's next airing is a plain row, even in a recycled banner.
        View row = adapter.getView(1, banner, list);
        assertEquals(View.GONE, row.findViewById(R.id.imageContainer).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.showTitleTxt).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.separator).getVisibility());
        assertEquals("9:30P", text(row, R.id.timeTxt));

        // A show with no master entry gets its banner with no image.
        View other = adapter.getView(2, row, list);
        assertEquals("CARBONARO", text(other, R.id.showTitleTxt));
        assertEquals("", ((UIRemoteImage) other.findViewById(R.id.image)).getURL());
        assertEquals("10A", text(other, R.id.timeTxt));
    }
}
