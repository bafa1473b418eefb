package com.valdano.android.videoplayer.playable

/**
 * Data class containing details about the CuePoint that generated a CuePointEvent.
 */
data class CuePointEvent(
  val startMillis: Long,
  val endMillis: Long,
  val durationMillis: Long,
  val timeRemainingMillis: Long,
  val eventType: String,
  val responseType: ResponseType
) {

  /**
   * Enum containing valid types of ResponseType
   */
  enum class ResponseType {
    /**
     * Enum value indicating that the associated cue point has started
     */
    ENTER,
    /**
     * Enum value indicating that the associated cue point has ended
     */
    EXIT,
    /**
     * Enum value indicating that the associated cue point event is in progress
     */
    COUNTDOWN
  }
}
