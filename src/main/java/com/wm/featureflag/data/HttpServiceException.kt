/*
 * Carries a message plus the underlying exception as its cause.
 */
package com.wm.featureflag.data

internal class HttpServiceException(message: String, cause: Exception) : Exception(message, cause)
