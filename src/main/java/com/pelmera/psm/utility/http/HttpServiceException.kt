/*
 * Exception carrying a message and the underlying cause of a failed HTTP call.
 */
package com.pelmera.psm.utility.http

class HttpServiceException(message: String, cause: Exception) : Exception(message, cause)
