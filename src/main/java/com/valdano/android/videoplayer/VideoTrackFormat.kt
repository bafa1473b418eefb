package com.valdano.android.videoplayer

import java.util.Locale

/**
 * Class containing data about a Video track.
 */
class VideoTrackFormat(val bitrate: Int, val width: Int, val height: Int) {
  override fun toString(): String {
    // Locale.US keeps the digits ASCII on any device, so 2500000 at 1280x720 reads "2500000
    // 1280x720".
    return String.format(Locale.US, "%d %dx%d", bitrate, width, height)
  }
}
