package com.pelmera.psm.privacy

import com.pelmera.psm.privacy.model.UspData
import com.pelmera.psm.privacy.model.UspObject

/**
 * Every getter returns null when the consent feature flag is off; setters are no-ops unless
 * consent is mutable.
 */
interface PrivacySdkContract {

    //region Values
    /**
     * Boolean value that describes whether or not the CCPA feature can be used.
     */
    val isPrivacyFeatureEnabled: Boolean

    /**
     * Sets the user privacy value to allow data sharing.
     */
    fun ccpaShareData()

    /**
     * Sets the user privacy value to opt out of data sharing.
     */
    fun ccpaDoNotShare()

    /**
     * Returns the USP value from the user privacy settings, or null if the consent feature is disabled.
     */
    val uspString: String?

    /**
     * Returns the USP value from the user privacy settings as a boolean, or null if the consent
     * feature is disabled.
     * If the implementing party requires a non-null value, ensure that a proper default is set
     * if a null value is returned.
     */
    val uspBoolean: Boolean?

    /**
     * Returns the USP value from the user privacy settings as an int, or null if the consent
     * feature is disabled.
     */
    val uspInt: Int?

    /**
     * Returns the USP value from the user privacy settings as a [UspObject] representation, or null
     * if the consent feature is disabled. This is a purely convenience value.
     */
    val uspObject: UspObject?

    /**
     * Gets the USP string with its version, in [UspData] format. Null if the consent feature
     * is disabled.
     */
    val uspData: UspData?
    //endregion Values

    //region Setters
    /**
     * Sets whether the user opted out of data sharing, if the usp data can be set.
     */
    fun setUspData(isOptedOutOfDataSharing: Boolean)
    //endregion
}
