/*
 * Logging contract with one method per level; errors can also carry LogInfo analytics details.
 */
package com.pelmera.psm.utility.instrumentation

interface Logger {

    fun i(message: String)

    fun d(message: String)

    fun w(message: String)

    fun e(exception: Exception, message: String)

    fun e(exception: Exception, message: String, logInfo: LogInfo)
}
