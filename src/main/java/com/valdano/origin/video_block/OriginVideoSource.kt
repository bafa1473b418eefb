/*
 * Turns the source prop into an immutable VideoSource value. shouldUpdate compares it with any
 * VideoSource by its four properties, so a change in any one of them counts as a new source.
 */
package com.valdano.origin.video_block

import com.facebook.react.bridge.ReadableMap
import com.valdano.origin.video_block.helpers.getStringOrDefault

/**
 * The video source the app hands the view: a URL to play directly, or a media id resolved through
 * the media service with its access token; type says whether it is on demand or live.
 */
data class OriginVideoSource(
  override val mediaId: String,
  override val uri: String,
  override val type: Type,
  override val token: String,
) : VideoSource {
  enum class Type { VOD, LIVE, UNKNOWN }

  /**
   * Compares through the VideoSource properties rather than data-class equality, so another
   * VideoSource implementation with the same four values also counts as unchanged.
   */
  override fun shouldUpdate(other: VideoSource): Boolean =
    mediaId != other.mediaId || uri != other.uri || type != other.type || token != other.token

  companion object {
    /** Reads "mediaId", "uri", "type" ("vod" or "live", any case) and "token"; missing values are empty. */
    @JvmStatic
    fun createFromMap(map: ReadableMap): OriginVideoSource {
      // lowercase() is locale-independent. For example, "LIVE" or "Live" gives LIVE, while any
      // other text or an absent type gives UNKNOWN.
      val type = when (map.getStringOrDefault("type").lowercase()) {
        "vod" -> Type.VOD
        "live" -> Type.LIVE
        else -> Type.UNKNOWN
      }
      return OriginVideoSource(
        mediaId = map.getStringOrDefault("mediaId"),
        uri = map.getStringOrDefault("uri"),
        type = type,
        token = map.getStringOrDefault("token"),
      )
    }
  }
}
