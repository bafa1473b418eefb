package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.ResolverServiceError

/**
 * An error reported by the media JSON service itself.
 */
class MediaJsonServiceError(tag: String?, message: String, serviceUrl: String, serviceErrorCode: Int) : ResolverServiceError(tag, message, serviceUrl, serviceErrorCode)
