/*
 * Defines a store of tracking state. Setters record identity, opt-out, feature flags, location and
 * product name. Getters build privacy, telemetry and error-log payloads from whatever was last
 * set. Payloads reflect only values set before the getter is called.
 */
package com.pelmera.psm.utility.data

import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.model.ErrorLogEventMessage
import com.pelmera.psm.utility.model.EventProperties
import com.pelmera.psm.utility.model.FeatureFlaggingData
import com.pelmera.psm.utility.model.IdentityDataIds
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.PrivacyData
import com.pelmera.psm.utility.model.PrivacyTelemetryData
import com.pelmera.psm.utility.model.TelemetryData
import com.wm.featureflag.model.FeatureFlagResult

interface AnalyticsRepository {
    fun setTrackingDataForWmUkId(wmUkId: String)
    fun setTrackingDataForSupplementalIds(supplementalIds: IdentityDataIds?)
    fun setTrackingDataForOptOut(optOut: Boolean)
    fun setTrackingDataForFeatureFlags(featureFlags: List<FeatureFlagResult>)
    fun setTrackingDataForLocation(locationData: LocationData)
    fun setTrackingDataForBrandAndProductName(brandAndProductName: String)
    fun getTrackedLocation(): LocationData
    fun getPrivacyData(): PrivacyData
    fun getPrivacyTelemetryData(): PrivacyTelemetryData
    fun getFeatureFlaggingData(): FeatureFlaggingData
    /**
     * Builds a telemetry event named eventName by combining the given properties with the tracked
     * state.
     */
    fun getTelemetryData(eventProperties: EventProperties, eventName: String): TelemetryData
    fun getErrorLogMessage(message: String, logInfo: LogInfo): ErrorLogEventMessage
}
