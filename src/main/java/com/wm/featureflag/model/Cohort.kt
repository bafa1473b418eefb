/*
 * Moshi-generated model of a cohort with priority, rollout value and optional criteria.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Cohort(
    val cohortId: Int,
    val cohortPriority: Int,
    val stickinessProperty: String,
    val rolloutValue: Int,
    val cohortCriteria: List<CohortCriteria>?
)
