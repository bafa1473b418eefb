/*
 * Carries a list of telemetry flags as one EventProperties payload.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FeatureFlaggingData(
    public val featureFlags: List<TelemetryFlagData>,
) : EventProperties()
