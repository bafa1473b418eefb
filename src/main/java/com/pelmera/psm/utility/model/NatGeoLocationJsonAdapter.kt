/*
 * Converts NatGeoLocation to and from JSON with Moshi by matching each JSON key by hand. fromJson
 * walks the object once, matches each key against a fixed options table whose positions select the
 * when branches, and stores values in nullable locals. Once the object closes, each local is
 * checked and the data class is built. toJson writes the same keys in the same order. All string
 * fields share one adapter, while the states list uses a list adapter obtained from the Moshi
 * instance at construction.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NatGeoLocationJsonAdapter(
	moshi: Moshi
) : JsonAdapter<NatGeoLocation>() {
	/**
	 * Order matters here: selectName returns the position of the matched key, so index 0 is
	 * "country" and index 8 is "ip_address". Reordering this list without also changing the when
	 * branches would put values in the wrong fields.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("country",
			"country_alpha2", "country_alpha3", "lat", "lon", "continent", "continentName",
			"states", "ip_address")

	/**
	 * One String adapter, with no qualifier annotations, reads and writes all eight string fields.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"country")

	/**
	 * The parameterized type is built at runtime because the element type of
	 * List<NatGeoLocationStateModel> is erased; each element is parsed by the adapter Moshi holds
	 * for NatGeoLocationStateModel.
	 */
	private val listOfNatGeoLocationStateModelAdapter:
			JsonAdapter<List<NatGeoLocationStateModel>> =
			moshi.adapter(Types.newParameterizedType(List::class.java,
					NatGeoLocationStateModel::class.java), emptySet(), "states")

	/**
	 * Capacity 36 is the exact length of the result: "GeneratedJsonAdapter(" (21) plus
	 * "NatGeoLocation" (14) plus ")" (1).
	 */
	override fun toString(): String = buildString(36) {
		append("GeneratedJsonAdapter(").append("NatGeoLocation").append(')')
	}

	@Suppress("DEPRECATION")
	override fun fromJson(reader: JsonReader): NatGeoLocation {
		// Locals start as null, so a null after the loop means the key never appeared; a repeated
		// key simply overwrites the earlier value.
		var country: String? = null
		var countryAlphaTwo: String? = null
		var countryAlphaThree: String? = null
		var latitude: String? = null
		var longitude: String? = null
		var continent: String? = null
		var continentName: String? = null
		var states: List<NatGeoLocationStateModel>? = null
		var ipAddress: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			val index = reader.selectName(options)
			when (index) {
				-1 -> {
					// Both calls are needed: after a failed selectName the name is still pending,
					// and its value must be consumed before the next hasNext.
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					// An explicit JSON null fails at once through unexpectedNull, which differs
					// from an absent key that fails later through missingProperty.
					country = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("country", "country", reader)
				}
				1 -> {
					countryAlphaTwo = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("countryAlphaTwo", "country_alpha2", reader)
				}
				2 -> {
					countryAlphaThree = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("countryAlphaThree", "country_alpha3", reader)
				}
				3 -> {
					latitude = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("latitude", "lat", reader)
				}
				4 -> {
					longitude = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("longitude", "lon", reader)
				}
				5 -> {
					continent = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("continent", "continent", reader)
				}
				6 -> {
					continentName = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("continentName", "continentName", reader)
				}
				7 -> {
					states = listOfNatGeoLocationStateModelAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("states", "states", reader)
				}
				8 -> {
					ipAddress = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("ipAddress", "ip_address", reader)
				}
			}
		}
		reader.endObject()
		// The first absent property in constructor order throws; for example, an object lacking
		// both "lat" and "lon" reports latitude.
		return NatGeoLocation(
			country = country ?: throw Util.missingProperty("country", "country", reader),
			countryAlphaTwo = countryAlphaTwo ?: throw
					Util.missingProperty("countryAlphaTwo", "country_alpha2", reader),
			countryAlphaThree = countryAlphaThree ?: throw
					Util.missingProperty("countryAlphaThree", "country_alpha3", reader),
			latitude = latitude ?: throw Util.missingProperty("latitude", "lat", reader),
			longitude = longitude ?: throw Util.missingProperty("longitude", "lon", reader),
			continent = continent ?: throw Util.missingProperty("continent", "continent", reader),
			continentName = continentName ?: throw Util.missingProperty("continentName",
					"continentName", reader),
			states = states ?: throw Util.missingProperty("states", "states", reader),
			ipAddress = ipAddress ?: throw Util.missingProperty("ipAddress", "ip_address", reader)
		)
	}

	override fun toJson(
		writer: JsonWriter,
		value: NatGeoLocation?
	) {
		// A top-level null is refused instead of being written as JSON null.
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
					"values.")
		}
		// Keys are written under their JSON names, in the same order as options, so fromJson can
		// read this output back.
		writer.beginObject()
		writer.name("country")
		stringAdapter.toJson(writer, value.country)
		writer.name("country_alpha2")
		stringAdapter.toJson(writer, value.countryAlphaTwo)
		writer.name("country_alpha3")
		stringAdapter.toJson(writer, value.countryAlphaThree)
		writer.name("lat")
		stringAdapter.toJson(writer, value.latitude)
		writer.name("lon")
		stringAdapter.toJson(writer, value.longitude)
		writer.name("continent")
		stringAdapter.toJson(writer, value.continent)
		writer.name("continentName")
		stringAdapter.toJson(writer, value.continentName)
		writer.name("states")
		listOfNatGeoLocationStateModelAdapter.toJson(writer, value.states)
		writer.name("ip_address")
		stringAdapter.toJson(writer, value.ipAddress)
		writer.endObject()
	}
}
