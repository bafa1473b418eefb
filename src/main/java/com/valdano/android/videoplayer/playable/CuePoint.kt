/*
 * Carries a cue point's type, start and duration in milliseconds, made Parcelable so Android can
 * pass it through a Parcel.
 */
package com.valdano.android.videoplayer.playable

import android.os.Parcel
import android.os.Parcelable

/**
 * A cue point.
 */
data class CuePoint(val type: String, val startMillis: Long, val durationMillis: Long) : Parcelable {
  /**
   * Reads fields in writeToParcel's order: type, start, duration; a null type makes the !! throw.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readLong(),
    parcel.readLong())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(type)
    parcel.writeLong(startMillis)
    parcel.writeLong(durationMillis)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<CuePoint> {
    override fun createFromParcel(parcel: Parcel): CuePoint {
      return CuePoint(parcel)
    }

    override fun newArray(size: Int): Array<CuePoint?> {
      return arrayOfNulls(size)
    }
  }
}
