package com.valdano.trutv.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility methods to help calculate time (and add support for trutv's linear CableFeed2 indicator).
 */
public class TimeZoneUtils {
	
	private static final int MILLISECONDS_PER_HOUR = 1000 * 60 * 60;
		
	/**
	 * Returns true if the current timezone is Central or east of Central
	 * (its raw offset plus one hour is greater than or equal to Eastern's)
	 */
	public static boolean isEastCoastCableFeed() {

		Calendar cal = Calendar.getInstance();
		TimeZone timezone = cal.getTimeZone();
		TimeZone eastern = TimeZone.getTimeZone("America/New_York");
		// Raw offsets ignore daylight saving; with Eastern at -5h, Central at -6h passes (-6+1 >=
		// -5) and Mountain at -7h fails.
		boolean CENTRAL_OR_EAST_OF_CENTRAL = timezone.getRawOffset() + MILLISECONDS_PER_HOUR >= eastern.getRawOffset();
		return CENTRAL_OR_EAST_OF_CENTRAL;
	}

	/**
	 * Returns the offset in milliseconds between the local time zone and Eastern time at the given date,
	 * plus three hours when the local time zone is west of Central
	 */
	public static int calculateScheduleOffset(Date date) {
		Calendar cal = Calendar.getInstance();
		TimeZone timezone = cal.getTimeZone();
		TimeZone eastern = TimeZone.getTimeZone("America/New_York");
		// getOffset includes daylight saving at the given instant, unlike the raw offsets above.
		int hereOffset = timezone.getOffset(date.getTime());
		int easternOffset = eastern.getOffset(date.getTime());
		
		if (isEastCoastCableFeed()) {
			return hereOffset - easternOffset;
		}
		
		// Example: Pacific against Eastern is -3h, plus 3h gives 0, so west of Central the
		// schedule is shown at the same clock times as Eastern.
		return hereOffset - easternOffset + 3 * MILLISECONDS_PER_HOUR; 
	}

	/**
	 * Creates a Date with the offset amount added to the value of date.
	 */
	public static Date offsetDate(Date date, int offset) {
		// The offset is in milliseconds and may be negative.
		return new Date(date.getTime() + offset);
	}
}
