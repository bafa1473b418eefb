/*
 * Describes one media item to resolve through the media JSON service: its id, device class, ad
 * asset id, start offset, optional DRM preference list and optional token promise, all read by
 * MediaJsonPromiseResolver and its factory. getContentType reports the class's canonical name.
 */
package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.PlayablePromise

class MediaJsonPlayablePromise @JvmOverloads constructor (
    val mediaId: String,
    val platform: Platform,
    val adAssetId: String,
    val startPositionMillis: Long = 0,
    val drmOverride: Array<Drm>? = null,
    val tokenPlayablePromise: TokenPlayablePromise? = null
) : PlayablePromise {

    // Starts playback from the beginning
    constructor(
        mediaId: String,
        platform: Platform,
        adAssetId: String,
        drmOverride: Array<Drm>? = null,
        tokenPlayablePromise: TokenPlayablePromise? = null
    ) : this(mediaId, platform, adAssetId, 0, drmOverride, tokenPlayablePromise)

    override fun getContentType(): String = MediaJsonPlayablePromise::class.java.canonicalName

    enum class Platform {
        HANDSET,
        TABLET,
        TV
    }

    /**
     * Order in drmOverride is preference order: the resolver takes the first of these found in the
     * response.
     */
    enum class Drm {
        FAIRPLAY,
        WIDEVINE,
        PRIMETIME,
        BULKAES,
        UNPROTECTED,
        PREVIEW
    }
}
