package com.valdano.android.videoplayer.playable

/**
 * PlayablePromiseResolverFactory interface.
 */
interface PlayablePromiseResolverFactory {
    /**
     * Determines which resolver to use for the passed [PlayablePromise].
     *
     * @param [promise] based on PlayablePromise content type.
     * @return [PlayablePromiseResolver], or null if none applies.
     */
    fun resolver(promise: PlayablePromise): PlayablePromiseResolver<PlayablePromise>?
}
