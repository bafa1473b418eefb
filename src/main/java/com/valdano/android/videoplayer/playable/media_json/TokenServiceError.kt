package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.ResolverServiceError

/**
 * This extension of [ResolverServiceError] is passed to `onError()` calls when a token service
 * returns an error response in its JSON payload.
 */
class TokenServiceError(
    tag: String?,
    message: String,
    serviceUrl: String,
    serviceErrorCode: Int
) : ResolverServiceError(tag, message, serviceUrl, serviceErrorCode)
