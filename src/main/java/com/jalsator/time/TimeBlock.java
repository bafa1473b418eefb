/*
 * Models a recurring daily window between two wall-clock times, judged against a "now" that uses
 * an optional timezone and is shifted by an offset in milliseconds. getStart picks the occurrence
 * of the window that is current or next, and getEnd derives the end from that start. The countdown
 * methods give whole seconds, and each one depends on whether now is inside the window.
 */
package com.jalsator.time;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeBlock implements Parcelable
{
  public String ID;
  /**
   * Milliseconds added to the real clock in getNow, so a positive value makes the block behave as
   * if it were later.
   */
  public long offset;
  public Time start;
  public Time end;

  public TimeZone timezone;

  public TimeBlock()
  {
    start = new Time();
    end = new Time();
  }

  public TimeBlock(Time p_start, Time p_end)
  {
    this(p_start, p_end, null);
  }

  public TimeBlock(Time p_start, Time p_end, TimeZone p_timezone)
  {
    this(p_start, p_end, p_timezone, 0);
  }

  /**
   * A time block is represented by a start time, end time, timezone and an offset applied to the current time.
   * @param p_start
   * @param p_end
   * @param p_timezone
   * @param p_offset
   */
  public TimeBlock(Time p_start, Time p_end, TimeZone p_timezone, long p_offset)
  {
    start = p_start;
    end = p_end;
    timezone = p_timezone;
    offset = p_offset;
  }

  public Calendar getEnd()
  {
    Calendar endDate = (Calendar) getStart().clone();
    // The block crosses midnight only when the start hour is greater than the end hour; minutes
    // are not compared.
    boolean spans2Days = start.hour > end.hour;

    // For 22:00 to 06:00, the end lands on the day after the start.
    if(spans2Days)
      endDate.add(Calendar.DATE, 1);

    endDate.set(Calendar.HOUR_OF_DAY, end.hour);
    endDate.set(Calendar.MINUTE, end.minutes);

    return endDate;
  }

  public Calendar getStart()
  {
    Calendar currDate = getNow();
    Calendar startDate = getNow();
    boolean spans2Days = start.hour > end.hour;

    // For a block that crosses midnight, an early-morning now still belongs to the window that
    // began yesterday: for 22:00 to 06:00 at 03:00, the start becomes yesterday at 22:00.
    if(spans2Days && (currDate.get(Calendar.HOUR_OF_DAY) < end.hour || (currDate.get(Calendar.HOUR_OF_DAY) == end.hour && currDate.get(Calendar.MINUTE) <= end.minutes)))
    {
      startDate.add(Calendar.DATE, -1);
    }
    else if(!spans2Days && (currDate.get(Calendar.HOUR_OF_DAY) > end.hour || (currDate.get(Calendar.HOUR_OF_DAY) == end.hour && currDate.get(Calendar.MINUTE) >= end.minutes)))
    {
      startDate.add(Calendar.DATE, 1);
    }

    startDate.set(Calendar.HOUR_OF_DAY, start.hour);
    startDate.set(Calendar.MINUTE, start.minutes);
    // Seconds and milliseconds are zeroed, and getEnd clones this value, so both ends fall on
    // exact minutes.
    startDate.set(Calendar.SECOND, 0);
    startDate.set(Calendar.MILLISECOND, 0);

    return startDate;
  }

  public long getTimeUntilStart()
  {
    // Integer division truncates to whole seconds, and the result is 0 whenever now is inside the
    // block.
    return isWithin() ? 0 : (getStart().getTimeInMillis() - getNow().getTimeInMillis()) / 1000;
  }

  public long getTimeUntilEnd()
  {
    return isWithin() ? (getEnd().getTimeInMillis() - getNow().getTimeInMillis()) / 1000 : 0;
  }

  public long getTimeSinceStart()
  {
    return isWithin() ? (getNow().getTimeInMillis() - getStart().getTimeInMillis()) / 1000 : 0;
  }

  /**
   * Determines if the current time is within this time block (or the time passed as an argument)
   * @return True if now is within this block.
   */
  public boolean isWithin()
  {
    return isWithin(getNow());
  }

  public boolean isWithin(Calendar p_now)
  {
    // The start is inclusive and the end exclusive. Start and end are still computed from getNow,
    // not from the argument.
    return getStart().compareTo(p_now) <= 0 && getEnd().compareTo(p_now) > 0;
  }

  /*
   |------------------------------------------------------------------------------------------------------------------------------
   | CLONE
   |------------------------------------------------------------------------------------------------------------------------------
   */

  public Object clone()
  {
    // Copies only the start and end references; ID, offset and timezone keep their default values.
    TimeBlock data = new TimeBlock();

    data.end = this.end;
    data.start = this.start;

    return data;
  }

  // end clone

  /*
   |------------------------------------------------------------------------------------------------------------------------------
   | HELPERS
   |------------------------------------------------------------------------------------------------------------------------------
   */

  protected Calendar getNow()
  {
    // A null timezone falls back to the device default zone.
    Calendar instance = timezone != null ? Calendar.getInstance(timezone) : Calendar.getInstance();

    // adjust now based on the offset
    instance.setTimeInMillis(instance.getTimeInMillis() + offset);

    return instance;
  }

  // end helpers

  /*
   |------------------------------------------------------------------------------------------------------------------------------
   | PARCELABLE
   |------------------------------------------------------------------------------------------------------------------------------
   */

  public static final Parcelable.Creator<TimeBlock> CREATOR
      = new Parcelable.Creator<TimeBlock>()
  {
    public TimeBlock createFromParcel(Parcel in)
    {
      return new TimeBlock(in);
    }

    public TimeBlock[] newArray(int size)
    {
      return new TimeBlock[size];
    }
  };

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags)
  {
    // Write order must match the private Parcel constructor, which reads end, ID, offset, start
    // and timezone ID in the same sequence.
    out.writeParcelable(end, flags);
    out.writeValue(ID);
    out.writeLong(offset);
    out.writeParcelable(start, flags);
    // A null timezone is written as an empty string and is read back as null.
    out.writeString(timezone == null ? "" : timezone.getID());
  }

  private TimeBlock(Parcel p_in)
  {
    end = p_in.readParcelable(Time.class.getClassLoader());
    ID = (String) p_in.readValue(String.class.getClassLoader());
    offset = p_in.readLong();
    start = p_in.readParcelable(Time.class.getClassLoader());
    String timezoneID = p_in.readString();
    timezone = timezoneID == null || timezoneID.equalsIgnoreCase("") ? null : TimeZone.getTimeZone(timezoneID);
  }

  // end parcelable
}
