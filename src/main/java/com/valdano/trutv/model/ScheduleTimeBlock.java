/*
 * Mutable record of one broadcast slot that can be sent through a Parcel. It holds show and
 * episode titles and URLs, the rating, the premier text, start and end times, an alarm flag and
 * the linked master-feed show. Times are checked only when read: getStartTime throws
 * IllegalStateException while the start is unset, and the on-air, today and duration helpers all
 * call it.
 */
package com.valdano.trutv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleTimeBlock implements Parcelable {
	private String showTitle;
	private String showUrl;
	private String episodeTitle;
	private String episodeUrl;
	private String rating;
	private String premier;
	private Date startTime;
	private Date endTime;
	private TTVShow masterFeedShow;
	/**
	 * Not written to the Parcel, so a block restored from a Parcel always has alarm set to false.
	 */
	boolean alarm;
	
	public ScheduleTimeBlock() {
		
	}
	
	public String getShowTitle() {
		return showTitle;
	}
	
	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}
	public String getShowUrl() {
		return showUrl;
	}
	
	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}
	public String getEpisodeTitle() {
		return episodeTitle;
	}
	
	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}
	public String getEpisodeUrl() {
		return episodeUrl;
	}
	
	public void setEpisodeUrl(String episodeUrl) {
		this.episodeUrl = episodeUrl;
	}
	public String getRating() {
		return rating;
	}
	
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getPremier() {
		return premier;
	}
	
	public void setPremier(String premier) {
		this.premier = premier;
	}
	public Date getStartTime() {
		if(startTime == null) {
			throw new IllegalStateException("Schedule block date is missing");
		}
		return startTime;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public boolean isCurrentlyOnAir() {
		Date cDate = new Date();
		// Both bounds are exclusive, so at exactly the start or end millisecond the block is not
		// on air; the end time must also be set.
		return cDate.after(getStartTime()) && cDate.before(getEndTime());
	}
	
	public boolean isOnToday() {
		String dtFormat = "yyyyMMdd";
		// Compares yyyyMMdd strings in the device's default time zone, so only the start date
		// counts: a block that starts at 23:30 yesterday and ends today is not on today.
		return DateFormat.format(dtFormat, new Date()).equals(DateFormat.format(dtFormat, getStartTime()));
	}
	
	public int getDuration() {
		long durationLong = getEndTime().getTime() - getStartTime().getTime();
		// Integer division truncates to whole minutes: 5,400,000 ms gives 90, and 45.5 minutes
		// gives 45.
		return ((int)durationLong)/(1000*60);
	}

	public TTVShow getMasterFeedShow() {
		return masterFeedShow;
	}

	public void setMasterFeedShow(TTVShow masterFeedShow) {
		this.masterFeedShow = masterFeedShow;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}
	
	public boolean isAlarm() {
		return this.alarm;
	}

	@Override
	public String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm aa");
		// Reads the fields directly rather than through getStartTime, so both times must already
		// be set.
		StringBuilder sb = new StringBuilder(sdf.format(this.startTime));
		sb.append("-"+sdf.format(this.endTime));
		sb.append("--"+this.showTitle);
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(showTitle);
		dest.writeString(showUrl);
		dest.writeString(episodeTitle);
		dest.writeString(episodeUrl);
		dest.writeString(rating);
		dest.writeString(premier);
		// Both times must be set before writing, since getTime is called on each of them.
		dest.writeLong(startTime.getTime());
		dest.writeLong(endTime.getTime());
		// The linked show is written as a nested Parcelable and read back with TTVShow's class
		// loader.
		dest.writeParcelable(this.masterFeedShow, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; alarm keeps its default of false.
	 */
	private ScheduleTimeBlock(Parcel source) {
		showTitle = source.readString();
		showUrl = source.readString();
		episodeTitle = source.readString();
		episodeUrl = source.readString();
		rating = source.readString();
		premier = source.readString();
		startTime = new Date(source.readLong());
		endTime = new Date(source.readLong());
		masterFeedShow = source.readParcelable(TTVShow.class.getClassLoader());
	}
	
	 public static final Parcelable.Creator<ScheduleTimeBlock> CREATOR = new Parcelable.Creator<ScheduleTimeBlock>() {
         @Override
         public ScheduleTimeBlock createFromParcel(Parcel in) {
                 return new ScheduleTimeBlock(in);
         }

         @Override
         public ScheduleTimeBlock[] newArray(int size) {
                 return new ScheduleTimeBlock[size];
         }
     };

}
