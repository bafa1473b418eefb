package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Model to parse National Geographic's location json file. */
@JsonClass(generateAdapter = true)
data class NatGeoLocationStateModel(
    val state: String,
    val cities: List<String>,
    @Json(name = "zipcodes")
    val zipCodes: List<String>
)
