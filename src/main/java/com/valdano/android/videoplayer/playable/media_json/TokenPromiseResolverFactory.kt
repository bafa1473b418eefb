package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.url.UrlPromiseResolverFactory

/**
 * A `PlayablePromiseResolverFactory` that can be used as a default or base factory class to
 * provide both [UrlPlayablePromise] and [TokenPlayablePromise] resolvers.
 */
open class TokenPromiseResolverFactory @JvmOverloads constructor(
    /**
     * A [PlayablePromiseResolver] that handles resolving a [TokenPlayablePromise].
     */
    val tokenPromiseResolver: TokenPromiseResolver? = null
) : UrlPromiseResolverFactory() {
    override fun resolver(promise: PlayablePromise): PlayablePromiseResolver<PlayablePromise>? {
        val resolver: PlayablePromiseResolver<PlayablePromise>? = super.resolver(promise)
        // The URL factory gets the first chance; the token resolver is used only when it has no
        // resolver and the promise is a TokenPlayablePromise.
        return if (resolver == null && promise is TokenPlayablePromise) {
            // The unchecked cast is needed because the resolver is typed for TokenPlayablePromise,
            // and the check above means it only ever receives one; a null resolver returns null.
            tokenPromiseResolver as PlayablePromiseResolver<PlayablePromise>?
        } else resolver
    }
}
