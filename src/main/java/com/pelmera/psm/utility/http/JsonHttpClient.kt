/*
 * Implements HttpClient on OkHttp, with Moshi for JSON. get and post only record the verb and URL
 * in an OkRequest. send serializes the optional payload, runs the call synchronously and wraps the
 * body string in an OkResponse, which decodes it later on demand. Any failure while sending,
 * including a status outside the success range, is rethrown as HttpServiceException.
 */
package com.pelmera.psm.utility.http

import com.squareup.moshi.Moshi

import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class JsonHttpClient(private val okClient: OkHttpClient, private val moshi: Moshi) : HttpClient {
    companion object {
        const val CONTENT_JSON = "application/json; charset=utf-8"
    }

    @Throws(HttpServiceException::class)
    override fun get(url: String): Requester = OkRequest("GET", url)

    @Throws(HttpServiceException::class)
    override fun post(url: String): Requester = OkRequest("POST", url)

    inner class OkRequest(private val verb: String, private val url: String) : Requester {

        @Throws(HttpServiceException::class)
        override fun <T> send(payload: T, clazz: Class<T>): Responder {
            return sendHttpRequest(payload, clazz)
        }

        @Throws(HttpServiceException::class)
        override fun send(): Responder {
            // A null payload and class mean nothing is serialized, and the request goes out
            // without a body.
            return sendHttpRequest(null, null as Class<Any?>?)
        }

        // The catch covers serialization, request building and execution, so the IOException
        // thrown for an unsuccessful status also leaves as HttpServiceException.
        private fun <T> sendHttpRequest(payload: T?, clazz: Class<T>?) = try {
            val json = if (payload != null && clazz != null) moshi.adapter(clazz).toJson(payload) else null
            val request = Request.Builder()
                .method(verb, json?.toRequestBody(CONTENT_JSON.toMediaTypeOrNull()))
                .url(url)
                .build()

            executeRequest(request)
        } catch (e: Exception) {
            throw HttpServiceException("Error while making $verb request to $url.", e)
        }

        private fun executeRequest(request: Request): Responder {

            val response = okClient.newCall(request).execute()
            // isSuccessful is true only for codes 200 through 299; a 404, for example, closes the
            // response and throws.
            if (!response.isSuccessful) {
                response.close()
                throw IOException("Response received from HTTP request, but was not successful. HttpCode=${response.code}")
            }
            // The body is read and the response closed here, so an answer that nobody reads holds
            // no connection.
            return OkResponse(response.use { it.body?.string() })
        }
    }

    inner class OkResponse(private val body: String?) : Responder {

        override fun <T> read(clazz: Class<T>): T {
            // Throws when the body was absent or decoded to null, as happens with a body that is
            // literally null.
            return nullableRead(clazz) ?: throw KotlinNullPointerException()
        }

        override fun <T> nullableRead(clazz: Class<T>): T? {
            return body?.run {
                moshi.adapter(clazz).fromJson(this)
            }
        }
    }
}
