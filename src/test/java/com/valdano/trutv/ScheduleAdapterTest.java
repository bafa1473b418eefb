/*
 * Checks that schedule rows enable the reminder checkbox only for airings that have not started
 * yet. It also checks that a recycled row takes its checkbox state from the block it now shows.
 * Each block's times are set relative to the current clock, so the test holds whenever it runs.
 */
package com.valdano.trutv;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.valdano.trutv.model.ScheduleTimeBlock;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAdapterTest {
    /**
     * Builds a half-hour block whose start is offset from now by the given milliseconds. For
     * example, -600000 gives a block that began ten minutes ago and ends in twenty, so it is on
     * air.
     */
    private static ScheduleTimeBlock block(long startFromNow) {
        ScheduleTimeBlock block = new ScheduleTimeBlock();
        block.setShowTitle("Impractical Jokers");
        block.setEpisodeTitle("Pilot");
        block.setStartTime(new Date(System.currentTimeMillis() + startFromNow));
        block.setEndTime(new Date(System.currentTimeMillis() + startFromNow + 1800000L));
        return block;
    }

    @Test
    public void onlyAiringsStillToComeOfferAReminder() {
        ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), "Schedule");
        adapter.add(block(-600000L));
        // This block starts ten minutes from now, so it is still to come and its reminder must be
        // enabled.
        adapter.add(block(600000L));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View onAir = adapter.getView(0, null, parent);
        View toCome = adapter.getView(1, null, parent);
        assertFalse(onAir.findViewById(R.id.reminder_check_box).isEnabled());
        assertTrue(toCome.findViewById(R.id.reminder_check_box).isEnabled());
        // A recycled row shows the state of its new block, not the old one's.
        adapter.getItem(1).setAlarm(true);
        // Passing the on-air row as the convertView makes the adapter rebind that view for
        // position 1, whose alarm was just set.
        View reused = adapter.getView(1, onAir, parent);
        assertTrue(((CheckBox) reused.findViewById(R.id.reminder_check_box)).isChecked());
        assertTrue(reused.findViewById(R.id.reminder_check_box).isEnabled());
    }
}
