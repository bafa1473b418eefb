/*
 * Keeps just the id, the name and the enabled state from a flag library result;
 * fromFeatureFlagResult copies them across.
 */
package com.pelmera.psm.utility.model

import com.wm.featureflag.model.FeatureFlagResult

/**
 * One evaluated flag as telemetry carries it.
 */
data class TelemetryFlagData(
    val flagId: String,
    val flagName: String,
    val enabled: Boolean,
) {
    companion object {
        fun fromFeatureFlagResult(result: FeatureFlagResult) =
            TelemetryFlagData(result.flagId, result.flagName, result.enabled)
    }
}
