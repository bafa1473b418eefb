/*
 * Hands each URL promise a new resolver, and returns null for any other promise.
 */
package com.valdano.android.videoplayer.playable.url

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.PlayablePromiseResolverFactory

open class UrlPromiseResolverFactory: PlayablePromiseResolverFactory {

  /**
   * The cast is unchecked. The resolver is given only the promise that passed the is check, so it
   * never receives another type.
   */
  @Suppress("UNCHECKED_CAST")
  override fun resolver(promise: PlayablePromise): PlayablePromiseResolver<PlayablePromise>? {
    return if (promise is UrlPlayablePromise) UrlPlayablePromiseResolver() as PlayablePromiseResolver<PlayablePromise> else null
  }
}
