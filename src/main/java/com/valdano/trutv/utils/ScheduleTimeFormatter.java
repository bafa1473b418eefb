/*
 * Splits a schedule item's start time into compact hour text and an AM/PM letter for display.
 */
package com.valdano.trutv.utils;

import com.valdano.trutv.model.ScheduleItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleTimeFormatter
{
    public static String getTimeString(ScheduleItem p_item)
    {
        Date startDate = p_item.startDateTime.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("h:mm");

        String[] componets = sdf.format(startDate).split(":");

        String hours = componets[0];
        // Whole hours drop the minutes: 9:00 gives "9", while 9:30 gives "9:30".
        String minutes = componets[1].equals("00") ? "" : ":" + componets[1];

        return hours + minutes;
    }

    public static String getAmPmString(ScheduleItem p_item)
    {
        Date startDate = p_item.startDateTime.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("a");
        // Keeps only the first letter of the locale's marker, upper-cased, so "PM" gives "P".
        String amPm = Character.toString(sdf.format(startDate).charAt(0)).toUpperCase();

        return amPm;
    }
}
