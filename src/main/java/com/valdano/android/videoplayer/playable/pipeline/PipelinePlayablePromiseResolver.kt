package com.valdano.android.videoplayer.playable.pipeline

import com.valdano.android.videoplayer.PlayerError
import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver

/**
 * An implementation of the PlayablePromiseResolver interface that runs a generic Playable
 * pipeline of resolver components until no resolver steps remain.
 *
 * @param stepProvider a custom PipelineStepProvider for the pipeline resolver steps.
 */
class PipelinePlayablePromiseResolver(
        val stepProvider: PipelinePlayableResolverStepProvider
): PlayablePromiseResolver<PlayablePromise> {

    var currentPromiseContext: PlayablePromiseResolverContext? = null
    var nextPipelineStep: PipelineResolverContext? = null

    /**
    * Resolves a PlayablePromise
    *
    * @param playablePromise the PlayablePromise that you want to resolve.
    * @param listener a callback listener to post results to.
    */
    override fun resolve(
        playablePromise: PlayablePromise,
        listener: PlayablePromiseResolver.PlayablePromiseResolverListener
    ) {
        // The previous pass's playable is carried forward, so the step provider can tell a first
        // pass (null) from later ones.
        currentPromiseContext = PlayablePromiseResolverContext(playablePromise, currentPromiseContext?.playable)
        nextPipelineStep = stepProvider.nextStep(currentPromiseContext!!)

        // A null step ends the loop; otherwise each completed step re-enters resolve with the
        // step's promise, repeating until the provider returns null.
        nextPipelineStep?.let { step ->
            step.resolver.resolve(
                step.playablePromise,
                object : PlayablePromiseResolver.PlayablePromiseResolverListener {
                    override fun onComplete(playable: Playable) {
                        // The promise becomes the one just resolved, so the next nextStep call
                        // sees the step's output paired with its own promise.
                        currentPromiseContext = PlayablePromiseResolverContext(nextPipelineStep!!.playablePromise, playable)
                        resolve(nextPipelineStep!!.playablePromise, listener)
                    }
                    // An error from any step ends the whole pipeline; no further steps run.
                    override fun onError(error: PlayerError) {
                        listener.onError(error)
                    }
                }
            )
        } ?: run {
            // Reaching here with no playable means no step ever completed, for example when the
            // provider declined the very first promise.
            val playable = currentPromiseContext?.playable
            if (playable != null) {
                listener.onComplete(playable)
            } else {
                listener.onError(
                    PlayerError(
                        PlayerError.ErrorCode.PLAYABLE_ERROR,
                        "PipelinePlayablePromiseResolver failed to create a Playable."
                    )
                )
            }
        }
    }

    /**
     * Cancels the resolve operation for this resolver.
     */
    override fun cancel() {
        // Only the step in flight is cancelled; its listener is not notified here.
        this.nextPipelineStep?.resolver?.cancel()
    }

    data class PipelineResolverContext(
        val resolver: PlayablePromiseResolver<PlayablePromise>,
        val playablePromise: PlayablePromise
    )

    data class PlayablePromiseResolverContext(
        val playablePromise: PlayablePromise,
        val playable: Playable?
    )

    /**
     * A component that should provide custom pipelines.
     */
    interface PipelinePlayableResolverStepProvider {

        /**
         * Returns the next pipeline resolver step.
         *
         * @param resolverContext the current resolver state.
         *
         * @return the next resolver step or null if no steps remain.
         */
        fun nextStep(resolverContext: PlayablePromiseResolverContext): PipelineResolverContext?
    }
}
