/*
 * A flag definition whose Moshi JSON adapter is generated from the JsonClass annotation; cohorts
 * may be null.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Flag(
    val name: String,
    val id: String,
    val type: String,
    val defaultValue: Boolean,
    val cohorts: List<Cohort>?
)
