/*
 * Wraps an event's required source IP string for Moshi serialization.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelemetryDataContext(
    val sourceIp: String
)
