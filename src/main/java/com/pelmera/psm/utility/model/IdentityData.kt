/*
 * Identity event payload that Moshi serializes with a generated adapter; wmUkId uses the JSON key
 * "wmukid", and ids may be null.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityData(
    @Json(name = "wmukid") val wmUkId: String,
    val appId: String,
    val ip: String,
    val city: String,
    val state: String,
    val zips: List<String>,
    val country: String,
    val platform: String,
    val brand: String,
    val ids: IdentityDataIds?
) : EventProperties()
