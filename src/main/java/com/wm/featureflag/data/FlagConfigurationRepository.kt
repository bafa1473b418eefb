package com.wm.featureflag.data

import com.wm.featureflag.model.FlagConfiguration
import com.wm.featureflag.model.LoadedConfiguration

/**
 * Source of feature flag configurations, whether remote, saved locally or bundled in assets, plus
 * the persisted per-install user ID that rollout bucketing is based on.
 */
interface FlagConfigurationRepository {
    /**
     * Returns a randomly generated user identifier used internally to this feature flag loader.
     *
     * This identifier is used to deterministically deliver code paths based on the progressive
     * rollout percentage set for a feature.
     */
    val internalUserId: String

    /**
     * Saves a [FlagConfiguration] locally.
     */
    fun saveFlagConfiguration(flagConfiguration: FlagConfiguration)

    /**
     * Loads a [FlagConfiguration] from local storage.
     */
    fun loadFlagConfiguration(): FlagConfiguration?

    /**
     * Loads a specific [FlagConfiguration] from a file in the assets directory.
     */
    fun parseFlagConfigurationFile(fileNameInAssets: String): FlagConfiguration?

    /**
     * Attempts to load the remote configuration. Otherwise, it falls back on a previously saved
     * config if available.
     */
    suspend fun tryLoadConfiguration(remoteConfigUrl: String): LoadedConfiguration?
}
