package com.wm.featureflag.data

import java.security.NoSuchAlgorithmException

/**
 * Provides a consistent 0 to 99 value for the same input combination.
 */
interface FeatureIndexProvider {
    /**
     * Returns the feature index for the given internal feature flag user ID and feature ID.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun getUserFeatureIndex(userId: String, featureId: String): Int
}
