package com.pelmera.psm.utility.instrumentation

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.pelmera.psm.utility.android.isDebuggableApp

import timber.log.Timber

/**
 * The Timber based logger that is used to log when on Debug builds
 * [Timber] library is very customizable and additional [Timber.Tree] implementations may be added
 *
 * @param context The [Context]
 *
 */
class PsmLogger(context: Context, private val errorReporter: ErrorReporter) : Timber.Tree(), Logger {

    init {
        // Plants itself only on debuggable builds and only if no tree exists yet, so extra
        // instances never double-log.
        if (context.isDebuggableApp() && Timber.treeCount() == 0) {
            Timber.plant(this)
        }
    }

    /**
     * Logs at the [android.util.Log.INFO] level
     *
     * @param message The message to log
     */
    override fun i(message: String) {
        Timber.i(message)
    }
    /**
     * Logs at the [android.util.Log.DEBUG] level
     *
     * @param message The message to log
     */
    override fun d(message: String) {
        Timber.d(message)
    }

    /**
     * Logs at the [android.util.Log.WARN] level
     *
     * @param message The message to log
     */
    override fun w(message: String) {
        Timber.w(message)
    }

    /**
     * Logs at the [android.util.Log.ERROR] level
     *
     * @param exception The [Exception] to log
     * @param message An accompanying message to assist with identifying the cause
     */
    override fun e(exception: Exception, message: String) {
        Timber.e(exception, message)
        // The short form still reports, but with placeholder "Unknown" analytics details.
        errorReporter.trackError(exception, message, LogInfo("Unknown", "Unknown"))
    }

    /**
     * Logs at the [android.util.Log.ERROR] level
     * Adds a new message to the exception and provides analytics details.
     *
     * @param exception The [Exception] to log
     * @param message An accompanying message to assist with identifying the cause
     * @param logInfo The [LogInfo] with the analytics details
     */
    override fun e(exception: Exception, message: String, logInfo: LogInfo) {
        Timber.e(exception, message)
        errorReporter.trackError(exception, message, logInfo)
    }

    @SuppressLint("TimberExceptionLogging", "TimberTagLength", "TimberExceptionLoggingDebug", "LogNotTimber")
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Messages under 4000 characters go out in one call; longer ones are split to fit the
        // logcat entry limit.
        if (message.length < MAX_LOG_LENGTH) {
            // The tag argument is ignored; every line uses LOG_TAG, and t is not printed here.
            Log.println(priority, LOG_TAG, message)
        } else {
            // Split long messages at line breaks and at MAX_LOG_LENGTH
            var i = 0
            val length = message.length
            while (i < length) {
                var newline = message.indexOf('\n', i)
                newline = if (newline != -1) newline else length
                do {
                    // A 9000-character line with no newline prints as 4000, 4000 and 1000
                    // characters.
                    val end = Math.min(newline, i + MAX_LOG_LENGTH)
                    val part = message.substring(i, end)
                    Log.println(priority, LOG_TAG, part)
                    i = end
                } while (i < newline)
                // Steps past the newline itself, so it is never printed.
                i++
            }
        }
    }

    companion object {
        const val LOG_TAG = "[PsmAndroid]"
        private const val MAX_LOG_LENGTH = 4000
    }
}
