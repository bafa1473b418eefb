/*
 * One telemetry event for Moshi JSON: string identifiers and names plus nested library, device,
 * user-property, event-property and context objects, all non-null.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only wmUkId is renamed, to the JSON key wmukid; the class also extends EventProperties.
 */
@JsonClass(generateAdapter = true)
data class TelemetryData(
    @Json(name = "wmukid") val wmUkId: String,
    val appId: String,
    val eventId: String,
    val timestamp: String,
    val eventType: String,
    val eventName: String,
    val userId: String,
    val companyName: String,
    val brand: String,
    val productName: String,
    val applicationName: String,
    val library: TelemetryDataLibrary,
    val device: TelemetryDataDevice,
    val userProperties: TelemetryDataUserProperties,
    val eventProperties: EventProperties,
    val context: TelemetryDataContext,
    val platform: String,
) : EventProperties()
