/*
 * Turns a MediaJsonPlayablePromise into a Playable by fetching media JSON with OkHttp and picking
 * a stream URL from it. resolve fills the URL format's tokens, records the call in calls and
 * enqueues it, so cancel can reach every pending request. Each callback removes its own call from
 * that list. The response goes through an auth check, Gson parsing, a platform lookup and a
 * first-matching DRM lookup, and seconds are converted to milliseconds for cue points, metadata
 * and runtime. Results and errors are posted through a Handler, so the listener never runs on
 * OkHttp's thread.
 */
package com.valdano.android.videoplayer.playable.media_json

import android.os.Handler

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valdano.android.util.Logger
import com.valdano.android.videoplayer.PlayerError
import com.valdano.android.videoplayer.playable.AdMetadata
import com.valdano.android.videoplayer.playable.CuePoint
import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.media_json.data.MediaResponse

import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class MediaJsonPromiseResolver @JvmOverloads constructor(
    private val okHttpClient: OkHttpClient,
    endpointUrlFormat: String? = null
) : PlayablePromiseResolver<MediaJsonPlayablePromise> {
    companion object {
        /**
         * resolve replaces every occurrence of this token with the promise's mediaId.
         */
        @JvmField
        var URL_TOKEN_MEDIA_ID = "\${media_id}" // escape the dollar sign
        @JvmField
        var URL_TOKEN_PLATFORM = "\${platform}"

        /**
         * Built once, when the companion initialises, from the token values at that time.
         * Reassigning the tokens later changes what resolve searches for but not this string.
         */
        private var DEFAULT_URL_FORMAT = "http://video-service.example/media/$URL_TOKEN_MEDIA_ID/$URL_TOKEN_PLATFORM"

        private val TAG = MediaJsonPromiseResolver::class.java.name

        /**
         * Fallback order when drmOverride is null or empty: PRIMETIME first, then UNPROTECTED.
         */
        private val DEFAULT_DRM_PROVIDERS = arrayOf(MediaJsonPlayablePromise.Drm.PRIMETIME, MediaJsonPlayablePromise.Drm.UNPROTECTED)
    }

    /**
     * Handler() binds to the Looper of the thread that builds the resolver, so that thread must
     * have one; both listener callbacks are posted here.
     */
    private val handler = Handler()

    /**
     * A null argument selects DEFAULT_URL_FORMAT.
     */
    private val endpointUrlFormat = endpointUrlFormat ?: DEFAULT_URL_FORMAT

    private val gson = Gson()

    /**
     * One string serves as the URL path segment and as the key into the response's platforms map;
     * HANDSET falls to else and becomes phone.
     */
    private fun getValue(value: MediaJsonPlayablePromise.Platform) = when(value) {
        MediaJsonPlayablePromise.Platform.TABLET -> "tablet"
        MediaJsonPlayablePromise.Platform.TV -> "tv"
        else -> "phone"
    }

    /**
     * Keys into a platform's DRM map; UNPROTECTED is covered by else.
     */
    private fun getValue(value: MediaJsonPlayablePromise.Drm) = when(value) {
        MediaJsonPlayablePromise.Drm.BULKAES -> "bulkaes"
        MediaJsonPlayablePromise.Drm.FAIRPLAY -> "fairplay"
        MediaJsonPlayablePromise.Drm.PREVIEW -> "preview"
        MediaJsonPlayablePromise.Drm.PRIMETIME -> "primetime"
        MediaJsonPlayablePromise.Drm.WIDEVINE -> "widevine"
        else -> "unprotected"
    }

    /**
     * Looks up each provider in order and returns the first non-null DrmInfo, or null if none
     * match. For example, [WIDEVINE, PRIMETIME] against keys {primetime, unprotected} yields the
     * primetime entry.
     */
    private fun resolveDrmInfo(drmMap: Map<String, MediaResponse.DrmInfo>, drmProviders: Array<MediaJsonPlayablePromise.Drm>) = drmProviders.map {
            drmMap[getValue(it)]
        }.find {
            it != null
        }


    /**
     * Copy-on-write because callbacks remove entries on OkHttp threads while cancel may be
     * iterating.
     */
    private val calls = CopyOnWriteArrayList<Call>()

    override fun resolve(playablePromise: MediaJsonPlayablePromise, listener: PlayablePromiseResolver.PlayablePromiseResolverListener) {
        // With the default format, media id abc on TABLET ends in /media/abc/tablet.
        val request = Request.Builder()
            .url(endpointUrlFormat.replace(URL_TOKEN_MEDIA_ID, playablePromise.mediaId).replace(URL_TOKEN_PLATFORM, getValue(playablePromise.platform)))
            .build()
        Logger.d(TAG, request.url.toString())
        val call = okHttpClient.newCall(request)
        // The call is added before enqueue, so a cancel that comes before the callback still
        // reaches it.
        calls.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                call?.apply{
                    calls.remove(this)
                }
                // A cancelled call reports nothing, so after cancel() the listener hears no error.
                if (call != null && !call.isCanceled()) {
                    onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Media JSON ${call.request().url} error: ${e?.message}"))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early returns below.
                response.use {
                    call?.apply{
                        calls.remove(this)
                    }
                    if (call != null && !call.isCanceled()) {
                        val url = call.request().url
                        when {
                            response == null -> {
                                onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: Empty response"))
                            }
                            // Only 401 and 403 map to UNAUTHORIZED_ERROR. Any other status, error
                            // codes included, goes on to JSON parsing.
                            response.code == 401 || response.code == 403 -> {
                                onResolveError(listener, PlayerError(PlayerError.ErrorCode.UNAUTHORIZED_ERROR, "HTTP code ${response.code}"))
                            }
                            else -> {
                                // A parse failure ends with PLAYABLE_ERROR. Gson returns null for
                                // an empty body, which the next check handles.
                                val mediaResponse: MediaResponse? = try {
                                    gson.fromJson(response.body!!.charStream(), MediaResponse::class.java)
                                } catch (ex: JsonParseException) {
                                    onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: ${ex.message}"))
                                    return
                                }

                                when {
                                    mediaResponse == null -> {
                                        onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: Empty body"))
                                    }
                                    // A service error object takes precedence over any content,
                                    // and a missing code becomes 0.
                                    mediaResponse.error?.error != null -> {
                                        onResolveError(listener, MediaJsonServiceError(tag = null, serviceUrl = url.toString(), message = mediaResponse.error.error, serviceErrorCode = mediaResponse.error.code ?: 0))
                                    }
                                    else -> {
                                        // Any type other than live or vod, null included, gives
                                        // UNKNOWN.
                                        val playbackType = when (mediaResponse.type) {
                                            "live" -> Playable.PlaybackType.LINEAR // Maps the media JSON type to the playback type
                                            "vod" -> Playable.PlaybackType.NONLINEAR
                                            else -> Playable.PlaybackType.UNKNOWN
                                        }
                                        // The value is this platform's map from DRM name to
                                        // DrmInfo.
                                        val drm = mediaResponse.platforms?.get(getValue(playablePromise.platform))

                                        if (drm == null) {
                                            onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "No matching platform for ${getValue(playablePromise.platform)} in $url"))
                                            return
                                        }

                                        // An explicit but empty override falls back to the
                                        // defaults instead of matching nothing.
                                        val drmProviders = playablePromise.drmOverride?.let{
                                            if(it.isNotEmpty()) {
                                                it
                                            } else {
                                                DEFAULT_DRM_PROVIDERS
                                            }
                                        } ?: DEFAULT_DRM_PROVIDERS

                                        val drmInfo = resolveDrmInfo(drm, drmProviders)

                                        // secureUrl is preferred; url is used only when secureUrl
                                        // is null.
                                        val resolveUrl = drmInfo?.secureUrl ?: drmInfo?.url

                                        // Fails when no provider matched or the matched entry has
                                        // neither URL.
                                        if (drmInfo == null || resolveUrl == null) {
                                            onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "No matching drm url for ${drmProviders.contentToString()} in $url"))
                                            return
                                        }
                                        
                                        // Segment starts in seconds become midroll ad break times,
                                        // truncated to whole milliseconds. A start of 0 or less is
                                        // skipped, and 12.3456 s gives 12345 ms.
                                        val cuePoints = mutableListOf<Long>()
                                        drmInfo.contentSegments?.filterNotNull()?.forEach {
                                            if (it.start != null && it.start > 0) {
                                                cuePoints.add((it.start * 1000).toLong()) // convert start to Milliseconds
                                            }
                                        }

                                        // Every entry with a start is kept, start 0 included; a
                                        // missing type becomes "" and a missing duration 0. For
                                        // example, start 12.5 with duration 3 gives 12500 ms and
                                        // 3000 ms.
                                        val contentMetadata = mutableListOf<CuePoint>()
                                        drmInfo.contentMetadata?.filterNotNull()?.forEach {
                                            if (it.start != null) {
                                                contentMetadata.add(CuePoint(it.type ?: "", (it.start * 1000).toLong(), ((it.duration ?: 0.0) * 1000).toLong()))
                                            }
                                        }
                                        // The last argument is true when playlistProtection is
                                        // null or empty.
                                        val playable = Playable(
                                            playablePromise.mediaId,
                                            "",
                                            playbackType,
                                            resolveUrl,
                                            drmInfo.totalRuntime?.let{
                                                // Runtime is rounded, not truncated: 59.9996 s gives
                                                // 60000 ms, and a missing runtime gives 0.
                                                Math.round(it * 1000)
                                            } ?: 0L,
                                            playablePromise.startPositionMillis,
                                            AdMetadata(assetId = playablePromise.adAssetId, midrollAdBreaksMillis = cuePoints),
                                            drmInfo.playlistProtection,
                                            contentMetadata,
                                            drmInfo.playlistProtection.isNullOrEmpty()
                                        )
                                        Logger.d(TAG, playable.url)
                                        onResolveComplete(listener, playable)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Tracked calls are not removed here; each one's callback removes it and, seeing isCanceled,
     * stays silent.
     */
    override fun cancel() {
        calls.forEach { it.cancel() }
    }

    /**
     * Posting moves the listener call off OkHttp's thread onto the handler's Looper.
     */
    private fun onResolveComplete(listener: PlayablePromiseResolver.PlayablePromiseResolverListener, playable: Playable) {
        handler.post { listener.onComplete(playable) }
    }

    /**
     * Posted like onResolveComplete, so errors and results reach the listener on the same thread.
     */
    private fun onResolveError(listener: PlayablePromiseResolver.PlayablePromiseResolverListener, error: PlayerError) {
        handler.post { listener.onError(error) }
    }
}
