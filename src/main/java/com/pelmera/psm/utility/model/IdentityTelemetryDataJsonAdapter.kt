/*
 * Reads and writes IdentityTelemetryData as a JSON object with four required keys: city, state,
 * zips and country. Keys are matched by index against a fixed option table, values pass into
 * locals through two delegate adapters, and unknown keys are skipped. The required values are
 * checked only after the object ends. Writing emits the four keys in the same fixed order.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IdentityTelemetryDataJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityTelemetryData>() {

    /**
     * The index order here must match the when branches 0 to 3 in fromJson.
     */
    private val options = JsonReader.Options.of("city", "state", "zips", "country")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "city")

    private val listOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "zips"
    )

    override fun toString() = "GeneratedJsonAdapter(IdentityTelemetryData)"

    override fun fromJson(reader: JsonReader): IdentityTelemetryData {
        var city: String? = null
        var state: String? = null
        var zips: List<String>? = null
        var country: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    city = stringAdapter.fromJson(reader)
                    if (city == null) {
                        throw Util.unexpectedNull("city", "city", reader)
                    }
                }
                1 -> {
                    state = stringAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                // This elvis form has the same effect as the if-checks above: an explicit null
                // fails immediately with the property and key names.
                2 -> {
                    zips = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("zips", "zips", reader)
                }
                3 -> {
                    country = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("country", "country", reader)
                }
            }
        }
        reader.endObject()

        // These checks are reached after the whole object is read. For example,
        // {"city":"x","state":"y","zips":[]} leaves country null and fails here, while the empty
        // zips list is accepted.
        if (city == null) {
            throw Util.missingProperty("city", "city", reader)
        }
        if (state == null) {
            throw Util.missingProperty("state", "state", reader)
        }
        if (zips == null) throw Util.missingProperty("zips", "zips", reader)
        if (country == null) throw Util.missingProperty("country", "country", reader)

        return IdentityTelemetryData(city, state, zips, country)
    }

    override fun toJson(writer: JsonWriter, value: IdentityTelemetryData?) {
        // Only non-null values are written; wrapping with nullSafe is how callers allow nulls.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("city")
        stringAdapter.toJson(writer, value.city)
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("zips")
        listOfStringAdapter.toJson(writer, value.zips)
        writer.name("country")
        stringAdapter.toJson(writer, value.country)
        writer.endObject()
    }
}
