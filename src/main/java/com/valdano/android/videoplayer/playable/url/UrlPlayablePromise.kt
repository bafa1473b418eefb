/*
 * Carries what is needed to play content straight from a URL, with start position, ad metadata,
 * CDN token type and cue points optional. UrlPlayablePromiseResolver copies the id, type, playback
 * type, URL, duration, start position and ad metadata into a Playable.
 */
package com.valdano.android.videoplayer.playable.url

import com.valdano.android.videoplayer.playable.AdMetadata
import com.valdano.android.videoplayer.playable.CuePoint
import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromise

open class UrlPlayablePromise @JvmOverloads constructor(val id: String,
                              val type: String,
                              val playbackType: Playable.PlaybackType,
                              var url: String,
                              var durationMillis: Long,
                              var startPositionMillis: Long = 0,
                              var adMetadata: AdMetadata = AdMetadata(""),
                              var cdnTokenType: String? = null,
                              var cuePoints: List<CuePoint>? = null): PlayablePromise {

  /**
   * Lets callers give ad metadata without a start position. The start position becomes 0, and the
   * token type and cue points become null.
   */
  constructor(id: String, type: String, playbackType: Playable.PlaybackType, url: String,
              durationMillis: Long, adMetadata: AdMetadata = AdMetadata("")): this(id, type, playbackType, url, durationMillis, 0, adMetadata, null, null)

  /**
   * Uses the class literal rather than this::class, so every instance and subclass reports the
   * same content type.
   */
  override fun getContentType(): String = UrlPlayablePromise::class.java.canonicalName
}
