package com.wm.featureflag.data

import android.content.Context
import com.wm.featureflag.model.FlagConfiguration
import com.wm.featureflag.model.FlagConfigurationSource
import com.wm.featureflag.model.LoadedConfiguration
import java.util.UUID
import okio.buffer
import okio.source
import timber.log.Timber

/**
 * Android implementation of a [FlagConfigurationRepository].
 *
 * The primary responsibility is loading the config:
 * - Attempts to pull it from the network
 * - Saves it if it was acquired from the network
 * - If the network fails, returns the locally persisted configuration.
 */
internal class AndroidFlagConfigurationRepository(
    private val context: Context,
    private val httpService: HttpService,
    private val settingsRepository: SettingsRepository,
    private val objectPersistence: ObjectPersistence
) : FlagConfigurationRepository {

    /**
     * Returns the user identifier used internally to this feature flag loader, creating and saving
     * a randomly generated one if none has been stored yet.
     *
     * This identifier is used to deterministically deliver code paths based on the progressive
     * rollout percentage set for a feature.
     */
    override val internalUserId: String
        get() = settingsRepository.getString(KEY_FF_USER_ID) ?: run {
            // Generated only when no ID is stored yet; later reads return the saved value, so
            // rollout buckets stay stable across launches.
            UUID.randomUUID().toString().also {
                settingsRepository.saveString(KEY_FF_USER_ID, it)
            }
        }

    /**
     * Writes the configuration through the persistence layer under FILE_NAME_CONFIG; the cached
     * copy that tryLoadConfiguration falls back on lives here.
     */
    override fun saveFlagConfiguration(flagConfiguration: FlagConfiguration) {
        objectPersistence.saveObject(FILE_NAME_CONFIG, flagConfiguration, FlagConfiguration::class.java)
    }

    override fun loadFlagConfiguration(): FlagConfiguration? {
        return objectPersistence.loadObject(FILE_NAME_CONFIG, FlagConfiguration::class.java)
    }

    /**
     * Returns null for a missing asset, malformed JSON or a JSON null, since every exception is
     * caught and logged.
     */
    override fun parseFlagConfigurationFile(fileNameInAssets: String): FlagConfiguration? {
        return try {
            // Both the asset stream and the buffered source are closed by use, even when parsing
            // throws.
            context.assets.open(fileNameInAssets).use {
                it.source().buffer().use { json ->
                    httpService.moshi.adapter(FlagConfiguration::class.java).fromJson(json)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to load flag config file from assets called $fileNameInAssets")
            null
        }
    }

    /**
     * Attempts to load the remote configuration and saves it locally if successful. Otherwise, it
     * falls back on a previously saved config if available.
     */
    override suspend fun tryLoadConfiguration(remoteConfigUrl: String): LoadedConfiguration? {
        // Any failure in building the URL, fetching, parsing or saving lands in the catch block
        // and falls back to the cache.
        return try {
            val url = appendVersionNumberToUrl(remoteConfigUrl)
            // Throws an exception if the network request fails or response is not parsable.
            val flagConfiguration = httpService.makeTypedRequest<FlagConfiguration>(url)
            // Saving happens before returning, so a later offline start can serve this remote copy
            // as CACHED.
            saveFlagConfiguration(flagConfiguration)
            LoadedConfiguration(FlagConfigurationSource.REMOTE, flagConfiguration)
        } catch (e: Exception) {
            Timber.e(e, "Unable to load remote configuration")
            // Returns null when there is no usable cache, so the caller has to handle having no
            // configuration at all.
            val cachedConfiguration = loadFlagConfiguration()
            if (cachedConfiguration != null) {
                Timber.i("Locally cached configuration available, using that.")
                LoadedConfiguration(FlagConfigurationSource.CACHED, cachedConfiguration)
            } else {
                Timber.i("No cached configuration available.")
                null
            }
        }
    }

    /**
     * Ensures the configuration URL has a version number associated to it, using a 'version=1'
     * query param.
     */
    private fun appendVersionNumberToUrl(url: String): String {
        return if (url.contains("?")) "$url&version=1" else "$url?version=1"
    }

    companion object {
        const val FILE_NAME_CONFIG = "FeatureFlagConfiguration.json"
        const val KEY_FF_USER_ID = "feature_flag_user_id"
    }
}
