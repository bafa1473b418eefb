package com.pelmera.psm.utility.model

/**
 * The library that sent a telemetry event.
 */
data class TelemetryDataLibrary(
    val name: String,
    val version: String,
)
