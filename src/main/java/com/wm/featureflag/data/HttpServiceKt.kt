@file:JvmName("HttpServiceKt")

package com.wm.featureflag.data

/**
 * Performs a GET http request and attempts to parse the response payload into [T].
 *
 * @throws Exception if either the network request fails for any reason, fails to parse the response,
 * or if the parser returns null.
 */
internal inline fun <reified T : Any> HttpService.makeTypedRequest(url: String): T {
    // Exceptions from the request itself propagate as makeGetRequest throws them and are not
    // wrapped here.
    val response = makeGetRequest(url)
    return try {
        // A JSON null is turned into an exception so this function never returns null.
        moshi.adapter(T::class.java).fromJson(response) ?: throw NullPointerException(
            "Unable to parse ${T::class.java}. " + "Attempted but null was returned."
        )
    } catch (e: Exception) {
        // Parse failures are rethrown as HttpServiceException with the URL and the target type
        // name.
        throw HttpServiceException(
            "Made GET request to $url but was unable to parse " +
                    "response into ${T::class.java.simpleName}. ", e
        )
    }
}
