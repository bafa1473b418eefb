/*
 * Carries string identifiers, an opt-out flag and optional ids as an EventProperties. Its JSON key
 * wmukid maps to wmUkId.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PrivacyData(
    @Json(name = "wmukid")
    val wmUkId: String,
    val appId: String,
    val taskType: String,
    val optOut: Boolean,
    val brand: String,
    val platform: String,
    val ids: IdentityDataIds?
) : EventProperties()
