/*
 * Parses a schedule XML with a single block through ScheduleConverter while the default time zone
 * is UTC. It checks that the start time and duration follow the feed's Eastern clock, not the
 * device's. The zone in effect before the test is kept when the instance is built and restored
 * afterwards, so other tests keep their zone.
 */
package com.valdano.trutv.model.converter;

import static org.junit.Assert.*;

import com.lanvenix.http.Data;
import com.valdano.trutv.model.Schedule;
import com.valdano.trutv.model.ScheduleTimeBlock;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleConverterTest {
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /** Away from Eastern time a block keeps its length: the end time reads on the feed's clock. */
    @Test
    public void blockKeepsItsLengthOutsideEasternTime() throws Exception {
        // UTC makes a zone mistake show, since its local times differ from Eastern ones by hours.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        String xml = "<schedule><tblock><airDate>12/13/2026</airDate><showTitle>Hardcore Pawn</showTitle>"
                + "<episodeTitle>Family Feud</episodeTitle><endTime>11:59 PM</endTime>"
                + "<sortDateTime>12/13/2026 11:00:00 PM</sortDateTime></tblock></schedule>";
        Schedule schedule = new ScheduleConverter().convert(new Data(null, xml, "text/xml"));
        // The block is the first listing of the first day in the parsed schedule.
        ScheduleTimeBlock block = schedule.getAllDaysSchedules().get(0).getShowListings().get(0);
        assertEquals("Hardcore Pawn", block.getShowTitle());
        // 11:00 PM Eastern (EST) is 04:00 UTC the next day
        assertEquals(1797220800000L, block.getStartTime().getTime());
        // The block runs from 11:00 PM to 11:59 PM on one clock, which is 59 minutes; an end time
        // read in UTC while the start is read in Eastern would give another length.
        assertEquals(59, block.getDuration());
    }
}
