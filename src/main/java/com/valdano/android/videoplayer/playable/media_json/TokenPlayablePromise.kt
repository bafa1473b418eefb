package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise

/**
 * A [PlayablePromise] that requires an HTTP token service to generate an authorized [Playable].
 */
class TokenPlayablePromise @JvmOverloads constructor(
    val accessToken: String? = null,
    accessTokenType: String? = null,
    var profile: String? = null,
    var urlPlayablePromise: UrlPlayablePromise? = null
) : PlayablePromise {

    /**
     * A null accessTokenType falls back to DEFAULT_ACCESS_TOKEN_TYPE as read at construction, so
     * changing that default later leaves existing instances untouched.
     */
    val accessTokenType = accessTokenType ?: DEFAULT_ACCESS_TOKEN_TYPE

    override fun getContentType(): String {
        // The content type is this class's canonical name, so it stays the same for every
        // instance.
        return TokenPlayablePromise::class.java.canonicalName
    }

    companion object {
        /**
         * The default value of `accessTokenType`.
         */
        @JvmField
        var DEFAULT_ACCESS_TOKEN_TYPE = "Adobe"
    }
}
