/*
 * Plain location record whose fields default to "Unknown" or an empty zip list.
 */
package com.pelmera.psm.utility.model

data class LocationData(
	val ip: String = "Unknown",
	val city: String = "Unknown",
	val state: String = "Unknown",
	val zips: List<String> = listOf(),
	val country: String = "Unknown"
)
