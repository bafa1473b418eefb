package com.valdano.android.videoplayer.playable

/**
 * Listener for CuePoint events *other than* break related events.
 */
interface CuePointEventListener {
  /**
   * Called when a cue point has started. The CuePoint's [CuePointEvent.ResponseType] = ENTER.
   */
  fun onCuePointStart(cuePointEvent: CuePointEvent)

  /** Called while a CuePoint is in progress. */
  fun onCuePointProgress(cuePointEvent: CuePointEvent)

  /**
   * Called when a CuePoint has ended. [CuePointEvent.ResponseType] = EXIT.
   */
  fun onCuePointEnd(cuePointEvent: CuePointEvent)
}
