package com.valdano.android.videoplayer.playable

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * A valid instance of this class represents data needed to play by [player].
 *
 * @property url manifest url for created representation
 * @property durationMillis for created representation
 * @property startPositionMillis for created representation
 * @property isReady false if still needs additional processing until able to play
 */
data class Playable @JvmOverloads constructor(
    val id: String,
    val type: String,
    val playbackType: PlaybackType,
    var url: String,
    var durationMillis: Long,
    var startPositionMillis: Long = 0L,
    var adMetadata: AdMetadata = AdMetadata(""),
    var tokenType: String? = null,
    var cuePoints: List<CuePoint>? = null,
    var isReady: Boolean = true
) : Parcelable {

    /**
     * Copy constructor
     *
     * @param playable [Playable] object to be copied
     */
    constructor(playable: Playable) : this(
        playable.id,
        playable.type,
        playable.playbackType,
        playable.url,
        playable.durationMillis,
        playable.startPositionMillis,
        playable.adMetadata,
        playable.tokenType,
        playable.cuePoints,
        playable.isReady
    )

    /**
     * Instantiates Playable object from [parcel]
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        PlaybackType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readParcelable(AdMetadata::class.java.classLoader)!!,
        parcel.readString(),
        ArrayList<CuePoint>().also { lst -> parcel.readList(lst, CuePoint::class.java.classLoader) },
        parcel.readInt() > 0
    )

    /**
     * Possible types for playback
     */
    enum class PlaybackType { UNKNOWN, NONLINEAR, LINEAR }

    /**
     * Write Playable object as Parcel
     *
     * @param parcel [Parcel] object to be written
     * @param flags [Parcel] flags
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Field order here must match the read order in the Parcel constructor exactly; Parcel has
        // no field names, so adding, removing or reordering a write shifts every later read.
        parcel.writeString(id)
        parcel.writeString(type)
        // The enum is stored by name, so renaming a PlaybackType constant makes valueOf throw when
        // an older parcel is read.
        parcel.writeString(playbackType.name)
        parcel.writeString(url)
        parcel.writeLong(durationMillis)
        parcel.writeLong(startPositionMillis)
        // The Parcel constructor unwraps this with !!, so adMetadata must never be written as
        // null.
        parcel.writeParcelable(adMetadata, 0)
        parcel.writeString(tokenType)
        // A null cuePoints list is written here, but reading always fills a new ArrayList, so null
        // becomes an empty list after a round trip.
        parcel.writeList(cuePoints)
        // The Boolean is stored as 1 or 0; reading treats any value above zero as true.
        parcel.writeInt(if (isReady) 1 else 0)
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [writeToParcel], the
     * return value of this method must include the
     * [CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     * @see CONTENTS_FILE_DESCRIPTOR
     */
    override fun describeContents(): Int { return 0 }

    /**
     * Contains a set of static functions that assist in creating
     * instances of [Playable] from a [Parcel].
     */
    companion object CREATOR : Parcelable.Creator<Playable> {

        /**
         * Create a [Playable] object from a Parcel.
         *
         * @param parcel The Parcel containing members of class.
         * @return a newly created Playable object.
         */
        override fun createFromParcel(parcel: Parcel): Playable {
            // This reads id, type, playbackType and url with !!, so a parcel holding null for any
            // of them throws instead of giving a Playable.
            return Playable(parcel)
        }

        /**
         * Create an `Array<Playable?>` object of a specified length.
         *
         * @param size The size of the array to be created.
         * @return a newly created `Array<Playable?>` object.
         */
        override fun newArray(size: Int) = Array<Playable?>(size) { null }
    }
}
