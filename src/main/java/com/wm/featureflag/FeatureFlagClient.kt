/*
 * Evaluates feature flags against a loaded remote or cached configuration, extended by a fallback
 * configuration from assets. One of the two initialize methods must run first. initialize waits
 * for the remote load, while initializeWithAsyncRemoteUpdate returns at once and fills loaded
 * later in the dependency scope. queryAllFeatureFlags evaluates the loaded flags, then the
 * fallback flags whose ids are not among them, and tags each result with warnings about its
 * source.
 */
package com.wm.featureflag

import com.wm.featureflag.model.ClientConfiguration
import com.wm.featureflag.model.Cohort
import com.wm.featureflag.model.FeatureFlagResult
import com.wm.featureflag.model.Flag
import com.wm.featureflag.model.FlagConfiguration
import com.wm.featureflag.model.FlagConfigurationSource
import com.wm.featureflag.model.LoadedConfiguration
import com.wm.featureflag.model.Warning
import kotlinx.coroutines.launch

/**
 * Loads a flag configuration (remote, else the cached copy, plus an optional fallback file from
 * assets) and evaluates each flag for this device: the first cohort, by priority, whose criteria
 * the targeting properties meet decides, through the user's hash-based 0-99 index against the
 * cohort's rollout value; with no matching cohort the flag's default value applies.
 */
class FeatureFlagClient private constructor(private val dependencies: FlagDependencies) : FlagClient {
    private val repository = dependencies.flagConfigurationRepository
    private var clientConfiguration: ClientConfiguration? = null

    /**
     * Volatile because the async initializer writes it from a coroutine while queries read it from
     * other threads. A query made before the load finishes sees null and uses only the fallback
     * flags.
     */
    @Volatile
    private var loaded: LoadedConfiguration? = null
    private var fallback: FlagConfiguration? = null

    internal suspend fun initialize(configuration: ClientConfiguration, fallbackJsonFileInAssets: String?) {
        clientConfiguration = configuration
        fallback = fallbackJsonFileInAssets?.let { repository.parseFlagConfigurationFile(it) }
        loaded = repository.tryLoadConfiguration(configuration.configUrl)
    }

    internal fun initializeWithAsyncRemoteUpdate(configuration: ClientConfiguration, fallbackJsonFileInAssets: String) {
        clientConfiguration = configuration
        fallback = repository.parseFlagConfigurationFile(fallbackJsonFileInAssets)
        dependencies.scope.launch { loaded = repository.tryLoadConfiguration(configuration.configUrl) }
    }

    override fun queryAllFeatureFlags(): List<FeatureFlagResult> {
        // Before either initialize call there is no configuration, so nothing is evaluated.
        val configuration = clientConfiguration ?: return emptyList()
        val current = loaded
        val loadedFlags = current?.configuration?.flags.orEmpty()
        val loadedWarnings =
            if (current?.source == FlagConfigurationSource.CACHED) listOf(Warning.CACHE_USED) else emptyList()
        // A null loaded gets the remote-load-failed warning, even while an async load is still
        // running. Otherwise, fallback flags are tagged as missing from the loaded set.
        val fallbackWarning =
            if (current == null) Warning.FALLBACK_USED_REMOTE_LOAD_FAILED else Warning.FALLBACK_USED_FLAG_NOT_IN_REMOTE
        // Loaded flags win when ids repeat: a fallback flag with id 7 is dropped when the loaded
        // set also has id 7.
        val fallbackFlags = fallback?.flags.orEmpty().filter { flag -> loadedFlags.none { it.id == flag.id } }
        return loadedFlags.map { evaluate(it, configuration, loadedWarnings) } +
            fallbackFlags.map { evaluate(it, configuration, listOf(fallbackWarning)) }
    }

    private fun evaluate(flag: Flag, configuration: ClientConfiguration, warnings: List<Warning>): FeatureFlagResult {
        if (!flag.type.equals(TYPE_BOOLEAN, ignoreCase = true)) {
            return FeatureFlagResult(flag.id, flag.name, flag.defaultValue, warnings + Warning.FLAG_TYPE_NOT_SUPPORTED)
        }
        // Cohorts are tried in ascending priority, so priority 1 is checked before 2. A flag with
        // no cohorts, or none that match, gets its default value.
        val cohort = flag.cohorts.orEmpty()
            .sortedBy { it.cohortPriority }
            .firstOrNull { matches(it, configuration.targetingProperties) }
            ?: return FeatureFlagResult(flag.id, flag.name, flag.defaultValue, warnings)

        val stickyValue = configuration.targetingProperties[cohort.stickinessProperty]
        // The hashed id is the cohort's stickiness property value if present, else the client's
        // userId, else the repository's internal id. The result records which kind was used.
        val (userId, userIdType) = when {
            stickyValue != null -> stickyValue to cohort.stickinessProperty
            configuration.userId != null -> configuration.userId to USER_ID_TYPE_CLIENT
            else -> repository.internalUserId to USER_ID_TYPE_INTERNAL
        }
        val index = dependencies.featureIndexProvider.getUserFeatureIndex(userId, flag.id)
        // With a rollout value of 30, users with index 0 through 29 get true and 30 through 99 get
        // false, so 0 turns the flag off for everyone and 100 turns it on.
        return FeatureFlagResult(flag.id, flag.name, index < cohort.rolloutValue, warnings, userId, userIdType)
    }

    /**
     * Every criterion must hold: the targeting map needs the field, with one of the allowed values
     * compared ignoring case. A cohort with no criteria matches everyone.
     */
    private fun matches(cohort: Cohort, targeting: Map<String, String>): Boolean =
        cohort.cohortCriteria.orEmpty().all { criteria ->
            val value = targeting[criteria.requiredFieldName] ?: return@all false
            criteria.requiredFieldValues.any { it.equals(value, ignoreCase = true) }
        }

    companion object {
        private const val TYPE_BOOLEAN = "boolean"
        private const val USER_ID_TYPE_CLIENT = "userId"
        private const val USER_ID_TYPE_INTERNAL = "internal"

        internal fun newInstance(flagDependencies: FlagDependencies): FeatureFlagClient =
            FeatureFlagClient(flagDependencies)
    }
}
