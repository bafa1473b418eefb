/*
 * Coordinates location lookup, storage and checks: geolocation results and config overrides are
 * both written to the same settings key, and the validity checks read that key. Because
 * geoLocateUserAndGetCountry stores the detected country through saveLocationOverride, a later
 * lookup replaces an earlier override. The analytics location is updated alongside each save.
 */
package com.pelmera.psm.utility.data

import android.annotation.SuppressLint
import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A convenience layer for location services.
 */
class LocationRepository(
    private val settingsRepository: SettingsRepository,
    private val analytics: AnalyticsRepository,
    private val geoLocator: GeoLocator,
    private val psmConfig: PsmConfig,
    private val logger: Logger,
) {
    /**
     * Acquires the country of this device and saves it to settings.
     *
     * @return The 2-character ISO 3166 country code.
     */
    suspend fun geoLocateUserAndGetCountry(): String? {
        return withContext(Dispatchers.IO) {
            val location = geoLocator.getCurrentLocation()
            // Returns null without saving anything when the geolocator gives no location.
            location?.let { loc ->
                settingsRepository.saveString(KEY_STATE_CODE, loc.state)
                settingsRepository.saveString(KEY_COUNTRY_CODE, loc.country)
                // This first tracks a country-only location; the next line then replaces it with
                // the full geolocated data, so the order of these two calls matters.
                saveLocationOverride(loc.country)
                analytics.setTrackingDataForLocation(loc)
                loc.country
            }
        }
    }

    /**
     * Retrieve the user's location.
     *
     * @return The 2-character ISO 3166 country code if present, otherwise null.
     * Also returns the override, if set in config.
     */
    fun getLocation(): String? = settingsRepository.getString(KEY_LOCATION)

    /**
     * Writes the same key that getLocation reads, and tracks a LocationData holding only the
     * country.
     */
    fun saveLocationOverride(locationOverride: String) {
        analytics.setTrackingDataForLocation(
            LocationData(country = locationOverride)
        )
        settingsRepository.saveString(KEY_LOCATION, locationOverride)
    }

    fun isCurrentLocationValidForUsp(): Boolean =
        isLocationValidForUsp(getLocation())

    /**
     * Uppercases before the membership check, so "pr" matches "PR"; a null location is never
     * valid.
     */
    @SuppressLint("DefaultLocale")
    fun isLocationValidForUsp(location: String?): Boolean =
        location?.uppercase()?.let { it in VALID_PRISM_LOCATIONS } ?: false

    fun isCurrentLocationValidForId(): Boolean =
        isLocationValidForId(getLocation())

    /**
     * Applies the same rule and the same list as isLocationValidForUsp.
     */
    @SuppressLint("DefaultLocale")
    fun isLocationValidForId(location: String?): Boolean =
        location?.uppercase()?.let { it in VALID_PRISM_LOCATIONS } ?: false

    /**
     * True only while the location key has no stored value.
     */
    fun isLocationUnknown(): Boolean = getLocation() == null

    /**
     * If a location override is set, validate that it is ISO 3166 2-character code.
     */
    @SuppressLint("DefaultLocale")
    @Throws(IllegalArgumentException::class)
    fun validateLocationOverrideIfPresent() {
        // Does nothing when no override is configured. The value is uppercased and trimmed before
        // the length check, so " us " is saved as "US", while "USA" is logged and thrown as an
        // IllegalArgumentException.
        psmConfig.locationOverride?.let { override ->
            val trimmed = override.uppercase().trim()
            if (trimmed.length != 2) {
                val exception =
                    IllegalArgumentException("Expected a 2-character country code but got ${psmConfig.locationOverride}")
                logger.e(
                    exception = exception,
                    message = "Invalid configuration passed into init.",
                    logInfo = LogInfo(
                        eventType = LocationRepository::class.java.simpleName,
                        method = "validateLocationOverrideIfPresent"
                    )
                )
                throw exception
            }
            saveLocationOverride(trimmed)
        }
    }

    companion object {
        private const val KEY_LOCATION = "location"
        private const val KEY_STATE_CODE = "state_code"
        private const val KEY_COUNTRY_CODE = "country_code"
        private val VALID_PRISM_LOCATIONS = listOf("US", "PR", "VI", "UM", "")
    }
}
