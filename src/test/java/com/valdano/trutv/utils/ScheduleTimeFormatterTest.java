/*
 * Checks how ScheduleTimeFormatter renders a schedule item's start on a 12-hour clock.
 * getTimeString drops ":00" minutes and shows the midnight hour as 12, and getAmPmString gives a
 * single letter.
 */
package com.valdano.trutv.utils;

import static org.junit.Assert.assertEquals;

import com.valdano.trutv.model.ScheduleItem;

import java.util.Calendar;

import org.junit.Test;

public class ScheduleTimeFormatterTest {
    /**
     * Builds an item starting at the given hour and minute on a fixed day; only the time of day
     * matters to these checks.
     */
    private static ScheduleItem at(int hour, int minute) {
        ScheduleItem item = new ScheduleItem();
        item.startDateTime = Calendar.getInstance();
        item.startDateTime.set(2026, Calendar.DECEMBER, 14, hour, minute, 0);
        return item;
    }

    @Test
    public void dropsZeroMinutesAndKeepsOthers() {
        assertEquals("9", ScheduleTimeFormatter.getTimeString(at(21, 0)));
        assertEquals("9:30", ScheduleTimeFormatter.getTimeString(at(21, 30)));
        assertEquals("12:05", ScheduleTimeFormatter.getTimeString(at(0, 5)));
    }

    @Test
    public void amPmIsItsFirstLetter() {
        assertEquals("P", ScheduleTimeFormatter.getAmPmString(at(21, 0)));
        assertEquals("A", ScheduleTimeFormatter.getAmPmString(at(0, 5)));
    }
}
