package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

/**
 * Subset of IdentityData holding only the location fields used for telemetry.
 *
 * @see IdentityData
 */
@JsonClass(generateAdapter = true)
data class IdentityTelemetryData(
    val city: String,
    val state: String,
    val zips: List<String>,
    val country: String
) : EventProperties() {
    /**
     * Copies the list reference as it stands, so both objects share the same zips list.
     */
    companion object {
        fun fromIdentityData(data: IdentityData) =
            IdentityTelemetryData(
                data.city,
                data.state,
                data.zips,
                data.country
            )
    }
}
