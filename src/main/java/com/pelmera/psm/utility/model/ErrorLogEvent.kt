/*
 * Wrapper that Moshi writes as a JSON object with one message field.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorLogEvent(val message: ErrorLogEventMessage)
