package com.pelmera.psm.privacy

import com.pelmera.psm.privacy.model.UspData
import com.pelmera.psm.privacy.model.UspObject
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.EventReporter
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.model.PsmEvent

/**
 * Holds all privacy related logic and accessors.
 */
class PrivacySdk(
    private val settingsRepository: SettingsRepository,
    private val analytics: AnalyticsRepository,
    private val featureFlagRepository: FeatureFlagRepository,
    private val locationRepository: LocationRepository,
    private val eventReporter: EventReporter
) : PrivacySdkContract {

    /**
     * Reflects only the feature flag, not whether the location allows changes.
     */
    override val isPrivacyFeatureEnabled: Boolean
        get() = isConsentFeatureEnabled()

    override fun ccpaDoNotShare() {
        if (isConsentStateMutable()) {
            setDoNotSellData(true)
        }
    }

    override fun ccpaShareData() {
        if (isConsentStateMutable()) {
            setDoNotSellData(false)
        }
    }

    /**
     * Returns true if the USP string is the do-not-sell value (1YYN), false otherwise.
     */
    override val uspBoolean: Boolean?
        get() =
            if (isConsentFeatureEnabled()) {
                // Outside a USP location this is false, because the value is "1---".
                internalGetUspString() == CCPA_DO_NOT_ALLOW_DATA_SALE
            } else {
                null
            }

    override val uspString: String?
        get() =
            if (isConsentFeatureEnabled()) {
                internalGetUspString()
            } else {
                null
            }

    private fun internalGetUspString(): String {
        // Outside a USP location the stored value is ignored and "1---" is returned, even if a
        // choice was saved earlier.
        return if (isLocationValidForUsp()) {
            // With no saved choice, the user is treated as allowing data sale ("1YNN").
            settingsRepository.getString(KEY_CCPA_ALLOW_DATA)
                ?: CCPA_ALLOW_DATA_SALE
        } else {
            CCPA_NON_USP_LOCATION
        }
    }

    /**
     * Returns 1 if the USP string is the do-not-sell value (1YYN).
     *
     * Returns 0 instead.
     */
    override val uspInt: Int?
        get() =
            if (isConsentFeatureEnabled()) {
                // Only an exact match with "1YYN" counts as opted out; "1---" and "1YNN" both give
                // 0.
                if (internalGetUspString() == CCPA_DO_NOT_ALLOW_DATA_SALE)
                    1
                else {
                    0
                }
            } else {
                null
            }

    /**
     * Convenience method for returning the contained value for the component builders.
     */
    override val uspObject: UspObject?
        get() =
            if (isConsentFeatureEnabled()) {
                internalGetUspString().let {
                    UspObject(it, comScoreFromUsp(it))
                }
            } else {
                null
            }

    private fun comScoreFromUsp(uspString: String): Int {
        // "1---" maps to the allow score as well, so only "1YYN" or some other stored value yields
        // 0.
        return if (uspString == CCPA_ALLOW_DATA_SALE || uspString == CCPA_NON_USP_LOCATION)
            COM_SCORE_ALLOW else COM_SCORE_DO_NOT_ALLOW
    }

    override val uspData: UspData?
        get() =
            if (isConsentFeatureEnabled()) {
                internalGetUspString().let {
                    // The first character of the USP string is its version
                    val version: Int = it.substring(0..0).toInt()
                    UspData(it, version)
                }
            } else {
                null
            }

    /**
     * Same effect as ccpaDoNotShare or ccpaShareData, chosen by the flag.
     */
    override fun setUspData(isOptedOutOfDataSharing: Boolean) {
        if (isConsentStateMutable()) {
            if (isOptedOutOfDataSharing) {
                setDoNotSellData(true)
            } else {
                setDoNotSellData(false)
            }
        }
    }

    //region Helper Methods
    private fun isConsentFeatureEnabled(): Boolean {
        // Enabled unless the flag explicitly disables it; disabledOnFailure = true is passed for the
        // disabled check, as the call shows.
        return !featureFlagRepository.isFeatureDisabled(
            featureId = "getSetConsentState",
            disabledOnFailure = true
        )
    }

    private fun isLocationValidForUsp(): Boolean {
        return locationRepository.isCurrentLocationValidForUsp()
    }

    /**
     * Writes are allowed only when the feature is on and the location is USP-valid; otherwise
     * setters do nothing, with no error.
     */
    private fun isConsentStateMutable(): Boolean {
        return isConsentFeatureEnabled() && isLocationValidForUsp()
    }

    private fun setDoNotSellData(doNotSellPersonalData: Boolean) {
        val uspValue = if (doNotSellPersonalData) {
            CCPA_DO_NOT_ALLOW_DATA_SALE
        } else {
            CCPA_ALLOW_DATA_SALE
        }

        // The order is: persist first, then update analytics, then report the event, so the
        // reported event follows the saved state.
        settingsRepository.saveString(KEY_CCPA_ALLOW_DATA, uspValue)
        analytics.setTrackingDataForOptOut(doNotSellPersonalData)
        // Reported on every call, even when the value being saved is unchanged.
        eventReporter.trackEvent(PsmEvent.Privacy)
    }
    //endregion Helper Methods

    companion object {
        /**
         * Settings key under which the USP string is stored.
         */
        const val KEY_CCPA_ALLOW_DATA = "ccpa_allow"

        // ComScore Values
        const val COM_SCORE_ALLOW = 1
        const val COM_SCORE_DO_NOT_ALLOW = 0

        // Value used when the current location is not valid for USP
        const val CCPA_NON_USP_LOCATION = "1---"

        // The user allows data sharing
        const val CCPA_ALLOW_DATA_SALE = "1YNN"

        // The user does not allow data sharing
        const val CCPA_DO_NOT_ALLOW_DATA_SALE = "1YYN"
    }
}
