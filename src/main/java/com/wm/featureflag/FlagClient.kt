package com.wm.featureflag

import com.wm.featureflag.model.FeatureFlagResult

/**
 * A feature flag client holding one loaded configuration, evaluated for this device.
 */
interface FlagClient {
    /**
     * Evaluates every flag of the loaded configuration for this device's targeting properties.
     */
    fun queryAllFeatureFlags(): List<FeatureFlagResult>
}
