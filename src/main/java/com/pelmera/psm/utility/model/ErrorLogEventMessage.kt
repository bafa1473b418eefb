/*
 * Error event payload for Moshi; wmUkId maps to the JSON key WMUKID, and flagName and enabled may
 * be null.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorLogEventMessage(
    val eventType: String,
    val method: String,
    @Json(name = "WMUKID")
    val wmUkId: String,
    val brand: String,
    val platform: String,
    val error: Boolean,
    val errorMessage: String,
    val flagName: String?,
    val enabled: Boolean?
)
