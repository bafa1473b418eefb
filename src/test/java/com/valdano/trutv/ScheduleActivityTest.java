/*
 * Checks the schedule screen against a feed served by ScheduleFeedSupport, which is started before
 * and stopped after each test. openSchedule builds the screen and polls until its day strip fills.
 * The test then checks the day labels, the rows for the day shown first, and that tapping a later
 * day refills the list with that day's blocks.
 */
package com.valdano.trutv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdano.trutv.model.ScheduleTimeBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// A screen tall enough for every schedule row, as in MenuTest: the smooth scroll to the block on air
// then has nothing to do (Robolectric's scroll frames could otherwise run endlessly).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ScheduleActivityTest {
    private final ScheduleFeedSupport feed = new ScheduleFeedSupport();

    @Before
    public void setUp() throws Exception {
        feed.start();
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /** Opens the schedule screen and waits until the feed's days are shown. */
    public static ScheduleActivity openSchedule() throws InterruptedException {
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ViewGroup days = (ViewGroup) activity.findViewById(R.id.layout_days);
        // Up to 500 rounds of 10 ms, about five seconds, idling the looper so the feed result
        // lands. If the days never appear, the screen is returned anyway and the assertions catch
        // it.
        for (int i = 0; i < 500 && days.getChildCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void showsTheFeedsTimeBlocksAndPagesByDay() throws Exception {
        ScheduleActivity activity = openSchedule();
        ViewGroup days = (ViewGroup) activity.findViewById(R.id.layout_days);
        assertEquals(3, days.getChildCount());
        // The feed date is written as MM/dd/yyyy; the label is its first five characters with the
        // leading zeros of month and day dropped, so a 0M/0D prefix becomes M/D.
        assertEquals(ScheduleFeedSupport.day(1).substring(0, 5).replaceFirst("^0", "").replace("/0", "/"),
                ((TextView) days.getChildAt(1).findViewById(R.id.date_text_view)).getText().toString());

        ListView list = (ListView) activity.findViewById(R.id.schedule_list_view);
        ListAdapter adapter = list.getAdapter();
        // The adapter is read once here and reused after the day tap, so the test requires this
        // same adapter to be refilled with the new day.
        assertEquals(6, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("World's Dumbest", ((TextView) row.findViewById(R.id.show_title)).getText().toString());
        assertEquals("6:00 AM - 9:00 AM", ((TextView) row.findViewById(R.id.time_text_view)).getText().toString());

        days.getChildAt(2).performClick();
        assertEquals(6, adapter.getCount());
        ScheduleTimeBlock first = (ScheduleTimeBlock) adapter.getItem(0);
        // The first block's start time must fall on the second day's date.
        assertEquals(ScheduleFeedSupport.day(2), new java.text.SimpleDateFormat("MM/dd/yyyy").format(first.getStartTime()));
    }
}
