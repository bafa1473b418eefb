/*
 * Plain data describing the app; config maps it to the SDK's model.
 */
package com.pelmera.psm

import com.pelmera.psm.utility.model.PsmConfig

/**
 * The properties of the app instance that initializes PSM; [config] is what the SDK runs on.
 */
data class PsmApp(
    val appId: String,
    val brand: String,
    val environment: PsmEnvironment,
    val locationOverride: String? = null,
) {
    /**
     * Rebuilt on every read; here locationOverride comes before environment, unlike the
     * constructor.
     */
    val config: PsmConfig
        get() = PsmConfig(appId, brand, locationOverride, environment)
}
