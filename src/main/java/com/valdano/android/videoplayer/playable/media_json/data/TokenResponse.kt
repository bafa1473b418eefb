/*
 * Gson maps a token reply into this shape: an optional auth block carrying the token and its
 * lifetime as text, or an error code and message.
 */
package com.valdano.android.videoplayer.playable.media_json.data

import com.google.gson.annotations.SerializedName

internal data class TokenResponse(
    val auth: Auth?
) {
    /**
     * Every field is nullable, so callers must check both the token and the error.
     */
    internal data class Auth(
        val token: String?,

        @SerializedName("token_ttl")
        val tokenTtl: String?,

        val error: Error?
    ) {
        internal data class Error(
            val code: String?,
            val message: String?
        )
    }
}
