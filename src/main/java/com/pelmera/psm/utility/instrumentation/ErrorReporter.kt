/*
 * Contract for reporting an error message, optionally with the exception behind it.
 */
package com.pelmera.psm.utility.instrumentation

interface ErrorReporter {
    fun trackError(exception: Exception, message: String, logInfo: LogInfo)
    fun trackError(message: String, logInfo: LogInfo)
}
