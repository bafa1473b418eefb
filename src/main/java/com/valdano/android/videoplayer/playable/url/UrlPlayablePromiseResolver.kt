/*
 * Resolves a URL promise synchronously. No lookup is needed, so the listener is called before
 * resolve returns.
 */
package com.valdano.android.videoplayer.playable.url

import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver

class UrlPlayablePromiseResolver: PlayablePromiseResolver<UrlPlayablePromise> {

  override fun resolve(playablePromise: UrlPlayablePromise,
                       listener: PlayablePromiseResolver.PlayablePromiseResolverListener) {
    listener.onComplete(Playable(playablePromise.id, playablePromise.type, playablePromise.playbackType,
        playablePromise.url, playablePromise.durationMillis,
        playablePromise.startPositionMillis, playablePromise.adMetadata,
        null, null, true))
  }

  /**
   * Has nothing to cancel, because resolve has already completed.
   */
  override fun cancel() {
    // nothing to do
  }
}
