/*
 * Decodes a received response body into the given class; read rejects a null result, while
 * nullableRead returns it.
 */
package com.pelmera.psm.utility.http

interface Responder {
    @Throws(KotlinNullPointerException::class, IllegalArgumentException::class)
    fun <T> read(clazz: Class<T>): T

    @Throws(IllegalArgumentException::class)
    fun <T> nullableRead(clazz: Class<T>): T?
}
