/*
 * Records a user's wmUkId and advertising ID with analytics and registers them with the identity
 * endpoint, skipping the network call when both match the values saved after the last successful
 * registration. setIds builds the supplemental IDs, updates analytics, compares against settings,
 * then launches registration in the supplied coroutine scope. Registration combines tracked
 * location and config into identity data, posts it, and only then saves both IDs and reports
 * telemetry.
 */
package com.pelmera.psm.id

import android.content.Context
import com.pelmera.psm.utility.android.getPlatformName
import com.pelmera.psm.utility.android.isConnectedDevice
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.instrumentation.EventReporter
import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.IdentityData
import com.pelmera.psm.utility.model.IdentityDataIds
import com.pelmera.psm.utility.model.IdentityTelemetryData
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DopplerIdRegistrar(
    private val config: PsmConfig,
    private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val http: HttpClient,
    private val analytics: AnalyticsRepository,
    private val eventReporter: EventReporter,
    private val logger: Logger,
    private val scope: CoroutineScope
) : IdentityRegistrar {

    override fun setIds(wmUkId: String, advertisingId: String) {
        logger.i("WmUkId $wmUkId is current id for user.")
        logger.i("aaid / kruxid / MAID: $advertisingId is current id for user.")

        // Analytics is updated on every call, even when registration is skipped below.
        analytics.setTrackingDataForWmUkId(wmUkId)

        val supplementalIds = getSupplementalIds(advertisingId)
        analytics.setTrackingDataForSupplementalIds(supplementalIds)

        val registeredWmUkId: String? = settingsRepository.getString(KEY_WMUKID_ID_REGISTERED)
        val registeredAdvertisingId: String? = settingsRepository.getString(KEY_ADVERTISING_ID_REGISTERED)

        // A null from getString never equals the non-null arguments, so an ID that was never saved
        // forces registration.
        if ((registeredWmUkId == wmUkId) && (registeredAdvertisingId == advertisingId)) {
            logger.i("All IDs already registered successfully with doppler. Not calling again.")
        } else {
            // This returns a launched Job without waiting, so setIds finishes before the post
            // does; the outcome shows only in logs and saved settings.
            registerIdsWithDoppler(wmUkId, supplementalIds)
        }
    }

    private fun registerIdsWithDoppler(
        wmUkId: String,
        supplementalIds: IdentityDataIds?
    ) = scope.launch {
        try {
            val identityData = getIdentityData(wmUkId, supplementalIds)
            // If the post throws, the catch skips the saves below, so the same IDs are sent again
            // on the next setIds.
            http.post(config.urlDopplerIdentity)
                .send(identityData, IdentityData::class.java)

            settingsRepository.saveString(KEY_WMUKID_ID_REGISTERED, wmUkId)
            // With an empty advertising ID, supplementalIds is null and "" is saved, which matches
            // an empty argument on the next comparison.
            val advertisingId: String = supplementalIds?.kruxid ?: ""
            settingsRepository.saveString(KEY_ADVERTISING_ID_REGISTERED, advertisingId)

            val telemetryData = IdentityTelemetryData.fromIdentityData(identityData)
            eventReporter.trackTelemetryEvent("Id", telemetryData)

            logger.i("WmUkId $wmUkId registered successfully with doppler.")
            logger.i("aaid / kruxid / MAID: $advertisingId registered successfully with doppler.")
        } catch (e: Exception) {
            logger.e(e, "Unable to register ID: $wmUkId", LogInfo("IdRegistrar", "registerIdWithDoppler"))
        }
    }

    /**
     * Get IDs used for advertising.
     */
    private fun getSupplementalIds(advertisingId: String): IdentityDataIds? {
        // An empty ID yields null, so the identity data carries no ids.
        if (advertisingId != "") {
            // The ID fills the first slot plus the third on connected devices, or the second
            // otherwise; only the first (kruxid) is read back when saving.
            return if (context.isConnectedDevice()) {
                IdentityDataIds(advertisingId, null, advertisingId)
            } else {
                IdentityDataIds(advertisingId, advertisingId, null)
            }
        }
        return null
    }

    /**
     * Construct identity registration information
     */
    private fun getIdentityData(
        wmUkId: String,
        supplementalIds: IdentityDataIds?
    ): IdentityData = analytics.getTrackedLocation().let {
        // Network location fields come from the analytics repository's tracked location.
        IdentityData(
            wmUkId = wmUkId,
            appId = config.appId,
            ip = it.ip,
            city = it.city,
            state = it.state,
            zips = it.zips,
            country = it.country,
            platform = context.getPlatformName(),
            brand = config.brand,
            ids = supplementalIds
        )
    }

    companion object {
        /**
         * Changing these keys orphans saved values and forces one re-registration.
         */
        const val KEY_WMUKID_ID_REGISTERED = "wmukid_registered"
        const val KEY_ADVERTISING_ID_REGISTERED = "advertisingId_registered"
    }
}
