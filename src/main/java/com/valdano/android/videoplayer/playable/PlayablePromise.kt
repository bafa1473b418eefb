package com.valdano.android.videoplayer.playable

/**
 * A valid instance of this class represents data needed to start a [PlayablePromiseResolver],
 * resulting in a [Playable].
 *
 * Properties of this class are determined by implementation; each with unique properties.
 * The [PlayablePromiseResolverFactory.resolver] method gives the corresponding
 * [PlayablePromiseResolver] for a promise.
 *
 */
interface PlayablePromise {
    /**
     * Get the [contentType] relevant to this promise.
     *
     * @return [contentType].
     */
    fun getContentType(): String
}
