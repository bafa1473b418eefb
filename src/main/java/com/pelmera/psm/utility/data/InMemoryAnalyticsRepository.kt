/*
 * Keeps analytics tracking state in memory and builds privacy, telemetry and error-log payloads
 * from it. Each setter overwrites a single field, and every getter reads the fields as they stand
 * at call time, so a payload built before a setter runs carries the default values. Device details
 * are read once, when the instance is created, and reused in every payload. Nothing is persisted,
 * so a new instance starts again from the defaults.
 */
package com.pelmera.psm.utility.data

import android.content.Context
import android.os.Build
import com.pelmera.psm.utility.android.getPlatformName
import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.model.ErrorLogEventMessage
import com.pelmera.psm.utility.model.EventProperties
import com.pelmera.psm.utility.model.FeatureFlaggingData
import com.pelmera.psm.utility.model.IdentityDataIds
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.PrivacyData
import com.pelmera.psm.utility.model.PrivacyTelemetryData
import com.pelmera.psm.utility.model.PsmConfig
import com.pelmera.psm.utility.model.TelemetryData
import com.pelmera.psm.utility.model.TelemetryDataContext
import com.pelmera.psm.utility.model.TelemetryDataDevice
import com.pelmera.psm.utility.model.TelemetryDataLibrary
import com.pelmera.psm.utility.model.TelemetryDataUserProperties
import com.pelmera.psm.utility.model.TelemetryFlagData
import com.wm.featureflag.model.FeatureFlagResult
import java.util.Calendar
import java.util.UUID

internal class InMemoryAnalyticsRepository(
    context: Context,
    private val app: PsmConfig
) : AnalyticsRepository {
    /**
     * These defaults apply until the matching setter is called; trackedWmUkId also fills userId in
     * telemetry.
     */
    private var trackedWmUkId = "Unknown"
    private var trackedOptOut: Boolean = false
    private var trackedSupplementalIds: IdentityDataIds? = null
    private var trackedFeatureFlags = FeatureFlaggingData(emptyList())
    private var trackedLocation = LocationData()
    private var trackedBrandAndProductName: String? = null

    /**
     * Device fields are captured once at construction; null Build values fall back to "Unknown".
     */
    private val deviceType = Build.TYPE ?: "Unknown"
    private val deviceName = Build.DEVICE ?: "Unknown"
    private val deviceModel = Build.MODEL ?: "Unknown"
    /**
     * Resolved from system features, so it is "Fire TV", "Android TV" or "Android"; it also fills
     * the platform field of every payload.
     */
    private val deviceOsName = context.getPlatformName()
    private val deviceOsVersion = System.getProperty("os.version") ?: "Unknown"

    override fun setTrackingDataForWmUkId(wmUkId: String) {
        trackedWmUkId = wmUkId
    }

    override fun setTrackingDataForSupplementalIds(supplementalIds: IdentityDataIds?) {
        trackedSupplementalIds = supplementalIds
    }

    override fun setTrackingDataForOptOut(optOut: Boolean) {
        trackedOptOut = optOut
    }

    /**
     * Converts the flags when they are set and replaces, rather than merges with, any previously
     * tracked list.
     */
    override fun setTrackingDataForFeatureFlags(featureFlags: List<FeatureFlagResult>) {
        val telemetryDataFlags =
            featureFlags.map { TelemetryFlagData.fromFeatureFlagResult(it) }
        trackedFeatureFlags = FeatureFlaggingData(telemetryDataFlags)
    }

    override fun setTrackingDataForLocation(locationData: LocationData) {
        trackedLocation = locationData
    }

    override fun setTrackingDataForBrandAndProductName(brandAndProductName: String) {
        trackedBrandAndProductName = brandAndProductName
    }

    override fun getTrackedLocation(): LocationData = trackedLocation

    /**
     * taskType is a fixed value, and ids stays null until supplemental IDs are set.
     */
    override fun getPrivacyData(): PrivacyData = PrivacyData(
        wmUkId = trackedWmUkId,
        appId = app.appId,
        taskType = "PRI",
        optOut = trackedOptOut,
        brand = app.brand,
        platform = deviceOsName,
        ids = trackedSupplementalIds
    )

    override fun getPrivacyTelemetryData(): PrivacyTelemetryData =
        PrivacyTelemetryData(optOut = trackedOptOut)

    override fun getFeatureFlaggingData(): FeatureFlaggingData = trackedFeatureFlags

    /**
     * Each call generates a fresh random event ID and a timestamp from the current time, so two
     * calls with the same arguments still differ. productName is an empty string until
     * setTrackingDataForBrandAndProductName has been called. The context IP comes from the last
     * tracked location.
     */
    override fun getTelemetryData(eventProperties: EventProperties, eventName: String): TelemetryData =
        TelemetryData(
            wmUkId = trackedWmUkId,
            appId = app.appId,
            eventId = UUID.randomUUID().toString(),
            timestamp = Calendar.getInstance().time.toString(),
            eventType = "telemetry",
            eventName = eventName,
            userId = trackedWmUkId,
            companyName = "ExampleCompany",
            brand = app.brand,
            applicationName = app.brand,
            productName = trackedBrandAndProductName ?: "",
            library = TelemetryDataLibrary("Psm", "0.0.2-pax"),
            device = TelemetryDataDevice(
                type = deviceType,
                name = deviceName,
                model = deviceModel,
                osName = deviceOsName,
                osVersion = deviceOsVersion
            ),
            userProperties = TelemetryDataUserProperties(null, null),
            eventProperties = eventProperties,
            context = TelemetryDataContext(trackedLocation.ip),
            platform = deviceOsName
        )

    /**
     * Marks the message as an error and copies the event type, method and flag details from
     * logInfo, alongside the tracked identity.
     */
    override fun getErrorLogMessage(message: String, logInfo: LogInfo): ErrorLogEventMessage =
        ErrorLogEventMessage(
            eventType = logInfo.eventType,
            method = logInfo.method,
            wmUkId = trackedWmUkId,
            brand = app.brand,
            platform = deviceOsName,
            error = true,
            errorMessage = message,
            flagName = logInfo.flagName,
            enabled = logInfo.flagEnabled
        )
}
