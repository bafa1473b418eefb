package com.pelmera.psm.id

/**
 * Records the user's current IDs and may register them remotely.
 */
interface IdentityRegistrar {
    /**
     * Set current wmukid and advertising ID.
     *
     * @param wmUkId wmukid
     * @param advertisingId ID used for advertising
     */
    fun setIds(wmUkId: String, advertisingId: String)
}
