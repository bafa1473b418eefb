package com.pelmera.psm

/**
 * PsmInit result to be posted on the completion handler.
 */
sealed class PsmInitResult {
    /**
     * SDK initialized successfully
     */
    object Success : PsmInitResult()

    /**
     * SDK initialization failed, with [throwable]
     */
    data class Failure(val throwable: Throwable) : PsmInitResult()
}
