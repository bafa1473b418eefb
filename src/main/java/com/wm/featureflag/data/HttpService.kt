package com.wm.featureflag.data

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.squareup.moshi.Moshi
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * A simple HTTP web service abstraction for making network calls to get JSON payloads and turn
 * them into Kotlin [Object]s via a parser.
 */
interface HttpService {
    /** Utility for parsing raw JSON into Kotlin [Object]s. */
    val moshi: Moshi

    @Throws(HttpServiceException::class)
    fun makeGetRequest(url: String): String

    companion object {
        /**
         * A 2 MiB HTTP response cache.
         */
        private const val CACHE_SIZE_BYTES = 2L * 1024L * 1024L

        fun defaultInstance(
            context: Context,
            gson: Moshi
        ): HttpService =
            OkHttpService(
                okHttpBuilder = {
                    OkHttpClient().newBuilder().apply {
                        // The cache is added only when cacheDir is non-null; otherwise the client
                        // works without a disk cache.
                        context.cacheDir?.let { cache(Cache(it, CACHE_SIZE_BYTES)) }
                    }
                },
                moshi = gson
            )

        @VisibleForTesting
        internal fun interceptableInstance(
            context: Context,
            gson: Moshi,
            vararg interceptors: Interceptor
        ): HttpService =
            OkHttpService(
                okHttpBuilder = {
                    OkHttpClient().newBuilder().apply {
                        // Interceptors are added in the vararg order before the cache is set.
                        interceptors.forEach { addInterceptor(it) }
                        cache(Cache(context.cacheDir, CACHE_SIZE_BYTES))
                    }
                },
                moshi = gson
            )
    }
}
