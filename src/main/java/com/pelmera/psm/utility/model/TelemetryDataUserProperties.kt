package com.pelmera.psm.utility.model

/**
 * User traits of a telemetry event; the SDK knows none and sends nulls.
 */
data class TelemetryDataUserProperties(
    val email: String?,
    val name: String?,
)
