/*
 * Checks how ScheduleViewListAdapter groups consecutive airings of the same show. A row whose show
 * differs from the previous item's opens with a banner showing the image container and the
 * upper-case show title. A repeat airing hides both and shows a separator instead. Each row is
 * requested with the previous row as convertView, so every binding must reset the visibilities the
 * last one set. The time text is the formatter's hour text followed by its one-letter am/pm.
 */
package com.valdano.trutv.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdano.trutv.R;
import com.valdano.trutv.adapters.ScheduleViewListAdapter;
import com.valdano.trutv.model.ScheduleItem;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleViewListTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds one airing; Calendar.set leaves the seconds from getInstance, which no check here
     * reads.
     */
    private static ScheduleItem airing(String show, String episode, int hour, int minute) {
        ScheduleItem item = new ScheduleItem();
        item.showTitle = show;
        item.episodeTitle = episode;
        item.startDateTime = Calendar.getInstance();
        item.startDateTime.set(2026, Calendar.JUNE, 4, hour, minute);
        return item;
    }

    @Test
    public void eachRunOfAShowOpensWithItsBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ScheduleItem> items = new ArrayList<>();
        items.add(airing("Impractical Jokers", "Pilot", 21, 0));
        items.add(airing("Impractical Jokers", "The Hot Seat", 21, 30));
        // Later in the list but earlier in the day: rows follow the given order, not the times.
        items.add(airing("Carbonaro", "Magic", 10, 0));
        ScheduleViewListAdapter adapter = new ScheduleViewListAdapter(activity);
        adapter.setData(items);
        FrameLayout list = new FrameLayout(activity);

        View banner = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.imageContainer).getVisibility());
        // A show's first airing shows no separator; only repeat airings do.
        assertEquals(View.GONE, banner.findViewById(R.id.separator).getVisibility());
        assertEquals("IMPRACTICAL JOKERS", text(banner, R.id.showTitleTxt));
        // 21:00 gives hour text "9" and the letter "P", joined as 9P.
        assertEquals("9P", text(banner, R.id.timeTxt));
        assertEquals("Pilot", text(banner, R.id.titleTxt));

        // The same show's next airing is a plain row, even in a recycled banner.
        View row = adapter.getView(1, banner, list);
        assertEquals(View.GONE, row.findViewById(R.id.imageContainer).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.showTitleTxt).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.separator).getVisibility());
        assertEquals("9:30P", text(row, R.id.timeTxt));

        // Another show opens its own banner.
        View other = adapter.getView(2, row, list);
        assertEquals("CARBONARO", text(other, R.id.showTitleTxt));
        assertEquals(View.VISIBLE, other.findViewById(R.id.imageContainer).getVisibility());
        assertEquals("10A", text(other, R.id.timeTxt));
    }
}
