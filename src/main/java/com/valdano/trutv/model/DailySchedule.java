/*
 * One day's list of schedule time blocks. The day's span runs from the first block's start to the
 * last block's end, so blocks must be added in time order. Both bounds, and therefore dump and
 * hasEndDateAfter, throw IllegalStateException when the day has no blocks.
 */
package com.valdano.trutv.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailySchedule {
	
	private List<ScheduleTimeBlock> shows = new ArrayList<ScheduleTimeBlock>();
	
	public void dump() {
		SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm aa");
		Log.i("DailySchedule", "StartDate: " + sdf.format(getStartingDate()));
		Log.i("DailySchedule", "EndDate: " + sdf.format(getEndingDate()));
		for (ScheduleTimeBlock st : shows) {
			Log.i("DailySchedule", st.toString());
		}
	}
	
	public void addShow(ScheduleTimeBlock showTime) {
		shows.add(showTime);
	}

	/**
	 * Returns the live list, so a caller's changes alter this day.
	 */
	public List<ScheduleTimeBlock> getShowListings() {
		return shows;
	}

	
	public Date getStartingDate() {
		if(shows.isEmpty()) {
			throw new IllegalStateException("Daily schedule is empty");
		}
		
		return shows.get(0).getStartTime();
	}
	
	public Date getEndingDate() {
		if(shows.isEmpty()) {
			throw new IllegalStateException("Daily schedule is empty");
		}
		return shows.get(shows.size()-1).getEndTime();
	}

	public boolean hasEndDateAfter(Date date) {
		return date.before(getEndingDate());
	}
}
