/*
 * Holds the parsed schedule as a list of days plus the master-feed shows, and answers on-now and
 * up-next queries. Each query scans the days in the order they were added, skips days whose last
 * block has already ended, and walks each remaining day's blocks in order. Only blocks linked to a
 * master-feed show count for the on-air and next-up queries. One process-wide instance sits behind
 * a SoftReference, so getSchedule can return null after garbage collection.
 */
package com.valdano.trutv.model;

import android.util.Log;

import com.valdano.trutv.exception.TruTVException;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Schedule {

	private List<DailySchedule> scheduleList = new ArrayList<DailySchedule>();
	private static SoftReference<Schedule> schedule;
	
	private List<TTVShow> showList = new ArrayList<TTVShow>();
	
	public Schedule() {
	}
	
	public static Schedule getSchedule() {
		return (schedule == null ? null : schedule.get());
	}
	
	public static void setSchedule(Schedule newSchedule) {
		schedule = new SoftReference<Schedule>(newSchedule);
	}

	public void addDailySchedule(DailySchedule ds) {
		scheduleList.add(ds);
	}

	public List<DailySchedule> getAllDaysSchedules() {
		return Collections.unmodifiableList(scheduleList);
	}

	public List<TTVShow> getShowList() {
		return showList;
	}
	
	public void setShowList(List<TTVShow> showList) {
		this.showList = showList;
		// Sorts the caller's list in place, so the list passed in is reordered; a failed master
		// feed leaves it null.
		if (this.showList != null) Collections.sort(this.showList, new TTVShow.AlphabeticalComparator());
	}
	
	public ScheduleTimeBlock getCurrentOrNextTruTVOwnedShow() {
		Date currentDate = new Date();
		for(DailySchedule ds : scheduleList) {
			if(ds.getEndingDate().before(currentDate)) {
				continue;
			}
			else {
				for(ScheduleTimeBlock timeBlock : ds.getShowListings()) {
					// A block qualifies if it is running now or starts later. The first qualifying
					// block with a linked show wins, so a current block with no linked show is
					// passed over for a later linked one.
					if((timeBlock.isCurrentlyOnAir() || timeBlock.getStartTime().after(currentDate))) {
						if (timeBlock.getMasterFeedShow() != null) {
							return timeBlock;
						}
					}
				}
			}
		}
		return null;
	}
	
	public TTVShow getOnAirShow() {
		ScheduleTimeBlock timeBlock = getCurrentOrNextTruTVOwnedShow();
		// Returns null when the block found is only upcoming, even if some other show is on air.
		return timeBlock != null && timeBlock.isCurrentlyOnAir() ? timeBlock.getMasterFeedShow() : null;
	}
	
	public TTVShow getNextUpShow() {
		Date currentDate = new Date();
		for(DailySchedule ds : scheduleList) {
			if(ds.getEndingDate().before(currentDate)) {
				continue;
			}
			else {
				for(ScheduleTimeBlock ttvBlock : ds.getShowListings()) {
				   // Unlike getCurrentOrNextTruTVOwnedShow, this skips a block already on air;
				   // only blocks with a strictly future start count.
				   if(ttvBlock.getStartTime().after(currentDate)) {
				   	if (ttvBlock.getMasterFeedShow() != null) {
				   		return ttvBlock.getMasterFeedShow();
				   	}
				   }
				}
			}
		}
		return null;
	}
	
	
	public ScheduleTimeBlock getNextAiring(TTVShow show) {
		Date currentDate = new Date();
		for (DailySchedule day : getAllDaysSchedules()) {
			if (currentDate.after(day.getEndingDate())) {
				continue;
			} else {
				for (ScheduleTimeBlock timeBlock : day.getShowListings()) {
					// Matches by TTVShow.equals and accepts a block until its end time has passed,
					// so a block on air now is returned ahead of later airings.
					if (show.equals(timeBlock.getMasterFeedShow()) && !currentDate.after(timeBlock.getEndTime())) {
						return timeBlock;
					}
				}
			}
		}
		return null;
	}
	
	public DailySchedule getCurrentDaySchedule() throws TruTVException {
		Date currentDate = new Date();
		for(DailySchedule ds : scheduleList) {
			// The first day whose last block ends after now is taken as the current day, even if
			// that day started before midnight.
			if(ds.hasEndDateAfter(currentDate)) {
				return ds;
			}
		}
		throw new TruTVException("No schedule days exist with a schedule time ahead of the current time.");
	}
	
	public DailySchedule getNextDailyScheduleForShow(String showName) {
		Date currentDate = new Date();
		for (DailySchedule day : getAllDaysSchedules()) {
			if (currentDate.after(day.getEndingDate())) {
				continue;
			}

			List<ScheduleTimeBlock> timeBlockList = day.getShowListings();
			for (ScheduleTimeBlock timeBlock : timeBlockList) {
				// Matches on the show title rather than on show equality, and returns the whole
				// day rather than the block.
				if (timeBlock.getMasterFeedShow() != null && showName.equals(timeBlock.getMasterFeedShow().getTitle()) && !currentDate.after(timeBlock.getEndTime())) {
					return day;
				}
			}
		}
		return null;
	}

	
	public void dump() {
		Log.i("Schedule", "Daily Schedules");
		for (DailySchedule ds : getAllDaysSchedules()) {
			ds.dump();
		}
	}
	
}
