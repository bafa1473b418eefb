/*
 * Resolves a TokenPlayablePromise by choosing a token-service endpoint keyed by the wrapped URL
 * promise's CDN token type, calling it asynchronously through OkHttp, and turning the JSON reply
 * into an authorized Playable. The callback maps 401/403 replies, service-reported errors, bad
 * JSON and missing tokens to PlayerErrors, and on success appends the token to the media URL as a
 * query parameter. Callback results reach the listener by being posted to a Handler, but the
 * endpoint-lookup and URL-parse errors are reported synchronously on the caller's thread.
 * In-flight calls are kept in a shared list so that cancel() can abort them, and canceled calls
 * report nothing.
 */
package com.valdano.android.videoplayer.playable.media_json

import android.net.Uri
import android.os.Handler

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valdano.android.util.Logger
import com.valdano.android.videoplayer.PlayerError
import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.media_json.data.TokenResponse

import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.CopyOnWriteArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * A [PlayablePromiseResolver] that resolves a [TokenPlayablePromise] by requesting an
 * authentication token from an HTTP token service and returning an authorized [Playable].
 */
class TokenPromiseResolver @JvmOverloads constructor(
    private val okHttpClient: OkHttpClient,
    var endpointMap: Map<String, String>,
    var appId: String?,
    var queryParamOverride: String? = null
) : PlayablePromiseResolver<TokenPlayablePromise> {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this resolver, so
     * it must be built on a looper thread, and posted listener callbacks run there.
     */
    private val handler = Handler()
    private val gson: Gson = Gson()

    /**
     * Calls are added in resolve() and removed from OkHttp worker threads while cancel() may be
     * iterating, so a copy-on-write list lets that iteration run over a snapshot without a
     * ConcurrentModificationException.
     */
    private val calls = CopyOnWriteArrayList<Call>()
    override fun resolve(
        playablePromise: TokenPlayablePromise,
        listener: PlayablePromiseResolver.PlayablePromiseResolverListener
    ) {
        // A missing URL promise throws to the caller instead of being reported through the
        // listener.
        val urlPlayablePromise = playablePromise!!.urlPlayablePromise
                ?: throw IllegalStateException("urlPlayablePromise must be set.")
        val cdnTokenType = urlPlayablePromise.cdnTokenType
        // If the map has no entry for this token type, the error goes straight to the listener
        // before any request is made.
        val urlString = endpointMap[cdnTokenType]
        if (urlString == null) {
            listener.onError(
                PlayerError(
                    PlayerError.ErrorCode.PLAYABLE_ERROR,
                    "No token service endpoint matching $cdnTokenType"
                )
            )
            return
        }
        // Returns null for strings that are not valid http or https URLs.
        val requestUrl = urlString.toHttpUrlOrNull()
        if (requestUrl == null) {
            listener.onError(
                PlayerError(
                    PlayerError.ErrorCode.PLAYABLE_ERROR,
                    "Failure parsing endpoint URL $urlString"
                )
            )
            return
        }
        val requestUrlBuilder = requestUrl.newBuilder()
        val uri = Uri.parse(urlPlayablePromise.url)
        // setQueryParameter replaces any parameter of the same name already in the endpoint URL,
        // and only the media URL's path is sent: a media URL with path /v/a.m3u8 and a query sends
        // path=/v/a.m3u8 and drops the host and query.
        requestUrlBuilder.setQueryParameter("path", uri.path)
            .setQueryParameter("format", "json")
        if (playablePromise.profile != null) {
            requestUrlBuilder.setQueryParameter("profile", playablePromise.profile)
        }
        // The access token type is sent only alongside a token, and it falls back to the promise's
        // default type.
        if (playablePromise.accessToken != null) {
            requestUrlBuilder.setQueryParameter("accessToken", playablePromise.accessToken)
                .setQueryParameter("accessTokenType", playablePromise.accessTokenType)
        }
        val requestBuilder = Request.Builder()
        // When appId is null, the app-id header is still sent, with an empty value.
        val request = requestBuilder.header("app-id", appId ?: "").url(requestUrlBuilder.build()).build()
        Logger.d(TAG, request.url.toString())
        val call = okHttpClient.newCall(request)
        calls.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                calls.remove(call)
                // A call aborted by cancel() arrives here as a failure and is dropped, so the
                // listener is never told.
                if (call == null || call.isCanceled()) {
                    return
                }
                onResolveError(
                    listener,
                    PlayerError(
                        PlayerError.ErrorCode.PLAYABLE_ERROR,
                        "Token service " + call.request().url + " error: " + e?.message
                    )
                )
            }

            override fun onResponse(call: Call, response: Response) {
                calls.remove(call)
                // The response is closed even when discarded, which releases its connection.
                if (call == null || call.isCanceled()) {
                    response.close()
                    return
                }
                val requestUrl = call.request().url
                val urlPlayablePromise = playablePromise!!.urlPlayablePromise
                        ?: throw IllegalStateException("urlPlayablePromise must be set.")
                if (response == null) {
                    onResolveError(
                        listener,
                        PlayerError(
                            PlayerError.ErrorCode.PLAYABLE_ERROR,
                            "Invalid JSON at $requestUrl: Empty response"
                        )
                    )
                    return
                }
                // Only 401 and 403 become UNAUTHORIZED_ERROR; any other status, including other
                // errors, falls through to JSON parsing.
                if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED ||
                    response.code == HttpURLConnection.HTTP_FORBIDDEN
                ) {
                    onResolveError(
                        listener, PlayerError(
                            PlayerError.ErrorCode.UNAUTHORIZED_ERROR,
                            "HTTP code " + response.code
                        )
                    )
                    response.close()
                    return
                }
                val tokenResponse: TokenResponse
                try {
                    // Gson returns null for an empty body, which is turned into a parse error
                    // here, and the finally block closes the response on both the success and the
                    // error path.
                    tokenResponse = gson.fromJson(response.body!!.charStream(), TokenResponse::class.java)
                        ?: throw JsonParseException("Empty response")
                } catch (e: JsonParseException) {
                    onResolveError(
                        listener,
                        PlayerError(
                            PlayerError.ErrorCode.PLAYABLE_ERROR,
                            "Invalid JSON at " + requestUrl + ": " + e.message
                        )
                    )
                    return
                } finally {
                    response.close()
                }
                // A service error message takes precedence, so a reply carrying both an error and
                // a token is reported as a TokenServiceError.
                val errorMessage = tokenResponse.auth?.error?.message
                if (errorMessage != null) {
                    // a missing or non-numeric service error code is reported as 0
                    val code: Int = tokenResponse.auth.error.code?.toIntOrNull() ?: 0
                    val error = TokenServiceError(null, errorMessage, requestUrl.toString(), code)
                    onResolveError(listener, error)
                    return
                }
                if (tokenResponse.auth?.token == null) {
                    val error = PlayerError(
                        PlayerError.ErrorCode.PLAYABLE_ERROR, "Token error at " +
                                requestUrl + ": No token"
                    )
                    onResolveError(listener, error)
                    return
                }
                // The token parameter name is hdnts unless queryParamOverride is set.
                val queryParam = queryParamOverride ?: DEFAULT_QUERY_PARAM
                val playable = Playable(
                    urlPlayablePromise.id,
                    urlPlayablePromise.type,
                    urlPlayablePromise.playbackType, urlPlayablePromise.url, urlPlayablePromise.durationMillis,
                    urlPlayablePromise.startPositionMillis, urlPlayablePromise.adMetadata,
                    urlPlayablePromise.cdnTokenType, urlPlayablePromise.cuePoints, true
                )
                // The token is joined with '?': media URL /v/a.m3u8 with token abc and the default
                // name becomes /v/a.m3u8?hdnts=abc.
                playable.url = urlPlayablePromise.url + '?' + queryParam + '=' + tokenResponse.auth.token
                Logger.d(TAG, playable.url)
                onResolveComplete(listener, playable)
            }
        })
    }

    /**
     * Entries stay in the list until each call's own callback removes them, which happens once
     * OkHttp delivers the cancellation.
     */
    override fun cancel() {
        for (call in calls) {
            call.cancel()
        }
    }

    private fun onResolveComplete(
        listener: PlayablePromiseResolver.PlayablePromiseResolverListener,
        playable: Playable
    ) {
        // Posting moves the callback from the OkHttp worker thread to the handler's looper thread.
        handler.post {
            listener.onComplete(playable)
        }
    }

    private fun onResolveError(
        listener: PlayablePromiseResolver.PlayablePromiseResolverListener,
        error: PlayerError
    ) {
        handler.post {
            listener.onError(error)
        }
    }

    companion object {
        private val TAG = TokenPromiseResolver::class.java.name
        private var DEFAULT_QUERY_PARAM = "hdnts"
    }
}
