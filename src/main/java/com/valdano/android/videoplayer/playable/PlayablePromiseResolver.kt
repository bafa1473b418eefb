package com.valdano.android.videoplayer.playable

import com.valdano.android.videoplayer.PlayerError

/**
 * This class utilizes the [PlayablePromise] properties to create a valid instance of Playable.
 *
 */
interface PlayablePromiseResolver<T : PlayablePromise> {
    /**
     * Initiate resolving [playablePromise]
     */
    fun resolve(playablePromise: T, listener: PlayablePromiseResolverListener)

    /**
     * Cancel resolving [playablePromise] if started
     */
    fun cancel()

    /**
     * PlayablePromiseResolver listener interface definition.
     */
    interface PlayablePromiseResolverListener {
        /**
         * Called when resolver successfully completes processing.
         *
         * @param [playable] resultant Playable from processing.
         */
        fun onComplete(playable: Playable)

        /**
         * Called when resolver encounters an error.
         *
         * @param [error] resultant PlayerError from processing.
         */
        fun onError(error: PlayerError)
    }
}
