/*
 * Reports errors by posting an ErrorLogEvent to config.urlLogs. Each trackError call launches a
 * coroutine in sdkScope and returns at once. Analytics builds the event text from the message and
 * the LogInfo. A failed post is only logged, and the response is never read.
 */
package com.pelmera.psm.utility.instrumentation

import android.content.Context

import com.pelmera.psm.utility.android.isDebuggableApp
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.http.HttpServiceException
import com.pelmera.psm.utility.model.ErrorLogEvent
import com.pelmera.psm.utility.model.PsmConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DopplerErrorReporter(
    private val context: Context,
    private val config: PsmConfig,
    private val http: HttpClient,
    private val analytics: AnalyticsRepository,
    private val logger: Logger,
    private val sdkScope: CoroutineScope,
) : ErrorReporter {
    override fun trackError(exception: Exception, message: String, logInfo: LogInfo) {
        sdkScope.launch {
            val errorText = generateError(message, exception)
            sendErrorToService(errorText, logInfo)
        }
    }

    override fun trackError(message: String, logInfo: LogInfo) {
        sdkScope.launch {
            sendErrorToService(message, logInfo)
        }
    }

    private fun sendErrorToService(message: String, logInfo: LogInfo) {
        logger.i("TrackError: $message")
        val errorMessage = analytics.getErrorLogMessage(message, logInfo)
        val errorLogEvent = ErrorLogEvent(errorMessage)

        // The target and the event are printed only in debuggable builds.
        if (context.isDebuggableApp()) {
            logger.d("Sending error to ${config.urlLogs} Event: $errorLogEvent")
        }

        try {
            http
                .post(config.urlLogs)
                .send(errorLogEvent, ErrorLogEvent::class.java)
        } catch (e: HttpServiceException) {
            logger.e(e, "sendErrorToService: HttpServiceException")
        }
    }

    /**
     * Builds one line from the exception and its direct cause. Message "Load failed" with
     * IOException("timeout") and no cause gives "Load failed | ExceptionInfo: IOException:timeout
     * caught.", and a cause IllegalStateException("x") appends " Caused by:
     * IllegalStateException:x."
     */
    private fun generateError(message: String, exception: Exception): String {
        val throwable: Throwable? = exception.cause
        val causeInfo = if (throwable != null) {
            " Caused by: ${throwable.javaClass.simpleName}:${throwable.message}."
        } else {
            ""
        }
        return "$message | ExceptionInfo: ${exception.javaClass.simpleName}:${exception.message} caught." + causeInfo
    }
}
