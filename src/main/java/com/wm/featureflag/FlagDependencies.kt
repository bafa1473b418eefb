/*
 * Supplies the client's configuration repository, the per-user index provider that rollouts
 * compare against, and the coroutine scope for background configuration loads.
 */
package com.wm.featureflag

import com.wm.featureflag.data.FeatureIndexProvider
import com.wm.featureflag.data.FlagConfigurationRepository
import kotlinx.coroutines.CoroutineScope

/**
 * What a [FeatureFlagClient] is built from.
 */
interface FlagDependencies {
    val flagConfigurationRepository: FlagConfigurationRepository
    val featureIndexProvider: FeatureIndexProvider
    val scope: CoroutineScope
}
