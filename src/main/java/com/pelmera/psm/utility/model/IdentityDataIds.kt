/*
 * A group of identifiers that may each be null, nested in IdentityData; ctvid uses the JSON key
 * "ctv_id".
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityDataIds(
    val kruxid: String?,
    val maid: String?,
    @Json(name = "ctv_id") val ctvid: String?
)
