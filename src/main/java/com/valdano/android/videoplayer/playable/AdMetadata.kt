package com.valdano.android.videoplayer.playable

import android.os.Parcel
import android.os.Parcelable

/**
 * Class to hold a limited set of ad metadata, specifically about dynamic mid-rolls.
 *
 * @property assetId The id of the asset
 * @property midrollAdBreaksMillis A list containing the media positions where the dynamic ad breaks reside
 */
class AdMetadata @JvmOverloads constructor(val assetId: String, var midrollAdBreaksMillis: MutableList<Long>? = null) : Parcelable {

  /**
   * The fields are read in the order writeToParcel writes them: the asset id, then the list. The
   * list is always non-null after unparceling, even when null was written.
   */
  constructor(parcel: Parcel) : this(parcel.readString()!!, ArrayList()) {
    parcel.readList(this.midrollAdBreaksMillis!!, Long::class.java.classLoader)
  }

  /**
   * Equality looks only at assetId, so two instances with different mid-roll lists compare equal.
   * hashCode is derived from assetId to match.
   */
  override fun equals(other: Any?): Boolean {
    if (other is AdMetadata) {
      return assetId == other.assetId
    }
    return super.equals(other)
  }

  override fun hashCode(): Int {
    return assetId.hashCode()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(assetId)
    // The order must stay in step with the Parcel constructor.
    parcel.writeList(midrollAdBreaksMillis)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AdMetadata> {
    override fun createFromParcel(parcel: Parcel): AdMetadata {
      return AdMetadata(parcel)
    }

    override fun newArray(size: Int): Array<AdMetadata?> {
      return arrayOfNulls(size)
    }
  }
}
