/*
 * Holds feature flags for the SDK. initialize creates a FlagClient through FlagClientCreator and
 * takes one snapshot of all flags, which isFeatureDisabled and trackAllFlags then read without
 * querying again. Calls made before initialize see an empty list, so every lookup falls back to
 * its failure default and trackAllFlags reports that no flags are available.
 */
package com.pelmera.psm.utility.instrumentation

import android.content.Context

import com.pelmera.psm.utility.android.isDebuggableApp
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.model.PsmConfig
import com.pelmera.psm.utility.model.PsmEvent
import com.wm.featureflag.FlagClient
import com.wm.featureflag.FlagNotFoundException
import com.wm.featureflag.model.FeatureFlagResult

class FeatureFlagRepository(
    private val context: Context,
    private val psmConfig: PsmConfig,
    private val analytics: AnalyticsRepository,
    private val eventReporter: EventReporter,
    private val logger: Logger,
    private val errorReporter: ErrorReporter,
    private val locationRepository: LocationRepository,
    private val flagClientCreator: FlagClientCreator = FlagClientCreator(context, psmConfig),

) {
    private var featureFlagClient: FlagClient? = null
    /**
     * Assigned only in initialize, so later changes on the client do not show up here until
     * initialize runs again.
     */
    private var featureFlags: List<FeatureFlagResult> = emptyList()
    fun getFlagClient(): FlagClient? = featureFlagClient

    fun initialize() {
        featureFlagClient = flagClientCreator.create()
        // An exception from creating the client or from the query reaches the caller; if only the
        // query throws, the new client is kept with the old flag list.
        featureFlags = featureFlagClient!!.queryAllFeatureFlags()
    }

    /**
     * Returns the inverse of the flag's enabled value, so an enabled "telemetry" flag gives false.
     * A missing flag or a lookup error is logged and returns disabledOnFailure, which is true by
     * default.
     */
    fun isFeatureDisabled(featureId: String, disabledOnFailure: Boolean = true, requiresKnownLocation: Boolean = false): Boolean {
        var flagState = disabledOnFailure

        // An unknown location disables the feature without consulting the flags
        if (requiresKnownLocation && locationRepository.isLocationUnknown()) return true

        try {
            val flag = featureFlags.find { flag -> flag.flagId == featureId }

            flag ?: throw FlagNotFoundException("Flag not available in frozen feature flags.")

            flagState = !flag.enabled
        } catch (exception: Exception) {
            logger.e(exception, "error reading feature flag $featureId", LogInfo(TAG, "onFeatureDisabled"))
        }

        return flagState
    }

    fun trackAllFlags() {
        val logInfo = LogInfo(TAG, "trackAllFlags")
        try {
            if (featureFlags.isNotEmpty()) {
                if (context.isDebuggableApp()) logger.d("FeatureFlags Loaded: $featureFlags")
            } else {
                logger.d("No feature flags available").also {
                    errorReporter.trackError("No feature flags available", logInfo)
                }
            }

            // The analytics data and the FeatureFlagging event are sent even when the list is
            // empty.
            analytics.setTrackingDataForFeatureFlags(featureFlags)
            eventReporter.trackEvent(PsmEvent.FeatureFlagging)
        } catch (e: Exception) {
            logger.e(e, "Error tracking all feature flags.", logInfo)
        }
    }

    companion object {
        const val TAG = "FeatureFlag"

        const val ID_TELEMETRY = "telemetry"
        const val ID_CONSENT_STATE = "getSetConsentState"
        const val ID_WM_UK_ID = "WMUKID"

        const val TARGETING_BRAND = "brand"
        const val TARGETING_PLATFORM = "platform"

        const val POLLING_INTERVAL_SECONDS: Long = 60
    }
}
