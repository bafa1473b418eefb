/*
 * Moshi-generated model naming a required field and its allowed values.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CohortCriteria(
    val cohortCriteriaId: Int,
    val requiredFieldName: String,
    val requiredFieldValues: List<String>
)
