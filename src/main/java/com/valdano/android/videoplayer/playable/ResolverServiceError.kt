package com.valdano.android.videoplayer.playable

import com.valdano.android.videoplayer.PlayerError

/**
 * Resolver service error class.
 *
 * @property [serviceUrl] resolver service url.
 * @property [serviceErrorCode] resolver service error code.
 */
open class ResolverServiceError(
    tag: String?,
    message: String,
    val serviceUrl: String,
    val serviceErrorCode: Int
) : PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, tag, message)
