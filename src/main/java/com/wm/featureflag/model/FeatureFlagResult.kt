/*
 * An immutable value holding a flag's id, name, enabled state and warnings, plus optional user
 * identifiers.
 */
package com.wm.featureflag.model

data class FeatureFlagResult(
    val flagId: String,
    val flagName: String,
    val enabled: Boolean,
    val warnings: List<Warning>,
    val userId : String? = null,
    val userIdType : String? = null
)
