/*
 * Sends a prepared request, with or without a JSON payload of the given class.
 */
package com.pelmera.psm.utility.http

interface Requester {
    @Throws(HttpServiceException::class)
    fun <T> send(payload: T, clazz: Class<T>): Responder

    @Throws(HttpServiceException::class)
    fun send(): Responder
}
