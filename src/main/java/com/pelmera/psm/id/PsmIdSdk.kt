/*
 * Every call checks isIdFeatureEnabled afresh. setWmUkId reads or creates the stored id and hands
 * it, with the advertising id, to the registrar, while wmUkId only reads the store. With the
 * feature off, both return null without touching storage.
 */
package com.pelmera.psm.id

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.instrumentation.Logger
import java.util.UUID

/**
 * Keeps this device's wmukid (made once, then saved) and hands it, with the advertising id, to the
 * registrar; all of it only while the WMUKID flag is on for a known location valid for ids.
 */
class PsmIdSdk(
    private val settingsRepository: SettingsRepository,
    private val idRegistrar: IdentityRegistrar,
    private val featureFlagRepository: FeatureFlagRepository,
    private val locationRepository: LocationRepository,
    private val context: Context,
    private val logger: Logger,
) : IdSdkContract {

    /**
     * Both checks must hold: the flag, judged with a known location required, must not be
     * disabled, and the current location must be valid for ids.
     */
    override val isIdFeatureEnabled: Boolean
        get() = !featureFlagRepository.isFeatureDisabled(FeatureFlagRepository.ID_WM_UK_ID, requiresKnownLocation = true) &&
            locationRepository.isCurrentLocationValidForId()

    override fun setWmUkId(): String? {
        if (!isIdFeatureEnabled) return null
        val wmUkId = settingsRepository.getString(KEY_WMUKID)
            ?: UUID.randomUUID().toString().also { settingsRepository.saveString(KEY_WMUKID, it) }
        // Runs on every call, even when the id already existed.
        idRegistrar.setIds(wmUkId, getAdvertisingId())
        return wmUkId
    }

    override val wmUkId: String?
        get() = if (isIdFeatureEnabled) settingsRepository.getString(KEY_WMUKID) else null

    /**
     * The advertising id, or "" when it is limited or can't be had.
     */
    private fun getAdvertisingId(): String = try {
        // This call throws on the main thread, and the catch below then gives an empty id.
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        if (info.isLimitAdTrackingEnabled) "" else info.id ?: ""
    } catch (e: Exception) {
        logger.w("No advertising id: $e")
        ""
    }

    companion object {
        /**
         * Preference key of the stored id.
         */
        const val KEY_WMUKID = "wmukid"
    }
}
