package com.valdano.android.videoplayer.playable.media_json.pipeline

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPlayablePromise
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolver
import com.valdano.android.videoplayer.playable.media_json.TokenPlayablePromise
import com.valdano.android.videoplayer.playable.media_json.TokenPromiseResolver
import com.valdano.android.videoplayer.playable.pipeline.PipelinePlayablePromiseResolver
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise

/**
 * A Pipeline component that provides the steps of a pipeline in which the `MEDIA_JSON_URL`
 * will be resolved along with the video url token.
 *
 * @param mediaJsonResolver the MediaJsonPromiseResolver for the pipeline.
 * @param tokenResolver the TokenPromiseResolver for the pipeline.
 * @param tokenPlayablePromise the TokenPlayablePromise for the pipeline.
 */
internal class MediaJsonPipelineStepProvider(
    val mediaJsonResolver: MediaJsonPromiseResolver,
    val tokenResolver: TokenPromiseResolver?,
    val tokenPlayablePromise: TokenPlayablePromise
): PipelinePlayablePromiseResolver.PipelinePlayableResolverStepProvider {

    override fun nextStep(resolverContext: PipelinePlayablePromiseResolver.PlayablePromiseResolverContext): PipelinePlayablePromiseResolver.PipelineResolverContext? {

        // Any other promise type yields no step, which ends the pipeline with whatever playable
        // was last produced.
        if (resolverContext.playablePromise is MediaJsonPlayablePromise) {

            // No playable yet means this is the first pass, so the media JSON is resolved before
            // any token work.
            return if (resolverContext.playable == null) {
                PipelinePlayablePromiseResolver.PipelineResolverContext(
                    mediaJsonResolver as PlayablePromiseResolver<PlayablePromise>,
                    resolverContext.playablePromise
                )
            } else if (tokenResolver == null || resolverContext.playable.isReady) {
                null // ready. we're done.
            } else {
                /* Wrap the resolved playable so that its url token can be resolved next. */
                tokenPlayablePromise.urlPlayablePromise = with (resolverContext.playable) {
                    UrlPlayablePromise(
                        this.id,
                        this.type,
                        this.playbackType,
                        this.url,
                        this.durationMillis,
                        this.startPositionMillis,
                        this.adMetadata,
                        this.tokenType,
                        this.cuePoints
                    )
                }
                PipelinePlayablePromiseResolver.PipelineResolverContext(
                    tokenResolver as PlayablePromiseResolver<PlayablePromise>,
                    tokenPlayablePromise
                )
            }
        }
        return null
    }
}
