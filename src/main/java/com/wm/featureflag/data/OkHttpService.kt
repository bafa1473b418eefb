/*
 * Performs blocking HTTP GET requests on a lazily built OkHttp client and returns the response
 * body as text.
 */
package com.wm.featureflag.data

import com.squareup.moshi.Moshi

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

class OkHttpService(
    private val okHttpBuilder: () -> OkHttpClient.Builder,
    override val moshi: Moshi
) : HttpService {

    /**
     * Built on first request, so the builder supplier runs once and one client is reused.
     */
    private val okClient: OkHttpClient by lazy { okHttpBuilder().build() }

    override fun makeGetRequest(url: String): String {
        val request = Request.Builder().url(url).build()
        try {
            okClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    // A successful response without a body yields an empty string, not null.
                    return response.body?.string() ?: ""
                } else {
                    throw IOException("Response received from HTTP request, but was not successful. HttpCode=${response.code}")
                }
            }
        } catch (e: Exception) {
            // Any failure, including the non-success IOException above, reaches callers as
            // HttpServiceException naming the URL.
            throw HttpServiceException("Error while making GET request to $url.", e)
        }
    }
}
