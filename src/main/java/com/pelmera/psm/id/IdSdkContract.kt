package com.pelmera.psm.id

/**
 * Retrieve a WMUKID from the server and register it with doppler
 */
interface IdSdkContract {
    /**
     * @return True if the ID feature set is enabled, false if not.
     */
    val isIdFeatureEnabled: Boolean

    /**
     * GET a wmukid from the server and register it for this device with doppler
     */
    fun setWmUkId(): String?

    /**
     * Get a wmukid.
     *
     * @return A wmukid if the Id feature set is enabled,
     * null if the Id feature set is disabled or wmukid was not fetched from server.
     */
    val wmUkId: String?
}
