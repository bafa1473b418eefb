/*
 * Reports errors by writing one error-level Timber line that combines the message, any exception
 * and the LogInfo text.
 */
package com.pelmera.psm.utility.instrumentation

import timber.log.Timber

class TimberErrorReporter : ErrorReporter {
    override fun trackError(exception: Exception, message: String, logInfo: LogInfo) {
        Timber.e("$message. Caused by :$exception. $logInfo")
    }

    override fun trackError(message: String, logInfo: LogInfo) {
        Timber.e("Error: $message Info: $logInfo")
    }
}
