/*
 * Parcelable so a time can travel in Intents and Bundles. writeToParcel writes hour then minutes,
 * and CREATOR reads them back in that order into a new instance.
 */
package com.jalsator.time;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A time of day (hour 0-23 and minutes), the start or end of a TimeBlock.
 */
public class Time implements Parcelable
{
  /**
   * No range is checked; any int passes through unchanged.
   */
  public int hour;
  public int minutes;

  public Time()
  {
  }

  public static final Parcelable.Creator<Time> CREATOR = new Parcelable.Creator<Time>()
  {
    public Time createFromParcel(Parcel in)
    {
      Time data = new Time();
      data.hour = in.readInt();
      data.minutes = in.readInt();
      return data;
    }

    public Time[] newArray(int size)
    {
      return new Time[size];
    }
  };

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags)
  {
    out.writeInt(hour);
    out.writeInt(minutes);
  }
}
