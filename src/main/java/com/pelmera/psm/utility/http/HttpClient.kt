/*
 * Starts a GET or POST to a URL; the returned Requester does the sending.
 */
package com.pelmera.psm.utility.http

interface HttpClient {
    @Throws(HttpServiceException::class)
    fun get(url: String): Requester

    @Throws(HttpServiceException::class)
    fun post(url: String): Requester
}
