/*
 * Models a JSON location object for Moshi; @Json maps snake_case and short keys such as lat, lon
 * and ip_address, and every field is non-null, so parsing needs all keys.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NatGeoLocation(
	val country: String,
	@Json(name = "country_alpha2") val countryAlphaTwo: String,
	@Json(name = "country_alpha3") val countryAlphaThree: String,
	@Json(name = "lat") val latitude: String,
	@Json(name = "lon") val longitude: String,
	val continent: String,
	val continentName: String,
	val states: List<NatGeoLocationStateModel>,
	@Json(name = "ip_address") val ipAddress: String
)
