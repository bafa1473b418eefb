/*
 * Picks a resolver for a promise. The parent TokenPromiseResolverFactory is asked first, and only
 * if it returns null does a MediaJsonPlayablePromise get a pipeline resolver built from the media
 * JSON resolver, the token resolver and the promise's token promise. Any other promise type gives
 * null.
 */
package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.media_json.pipeline.MediaJsonPipelineStepProvider
import com.valdano.android.videoplayer.playable.pipeline.PipelinePlayablePromiseResolver

open class MediaJsonPromiseResolverFactory @JvmOverloads constructor(val mediaJsonPromiseResolver: MediaJsonPromiseResolver,
                                                                     tokenPromiseResolver: TokenPromiseResolver? = null
) : TokenPromiseResolverFactory(tokenPromiseResolver) {

    override fun resolver(promise: PlayablePromise) = run {
        super.resolver(promise) ?: when (promise) {
            is MediaJsonPlayablePromise -> {
                // A missing token promise is replaced with a default-constructed one, so the step
                // provider always receives one.
                val mediaJsonPlayablePromise = promise.tokenPlayablePromise ?: TokenPlayablePromise()
                PipelinePlayablePromiseResolver(
                    MediaJsonPipelineStepProvider(mediaJsonPromiseResolver, tokenPromiseResolver, mediaJsonPlayablePromise)
                )
            }
            else -> null
        }
    }
}
