/*
 * Converts NatGeoLocationStateModel to and from a JSON object with the keys state, cities and
 * zipcodes. fromJson matches each key by its index in options and reads the value through the
 * shared string adapter or list adapter into a nullable local. It builds the model only after the
 * object closes. toJson writes the same three keys in a fixed order.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class NatGeoLocationStateModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<NatGeoLocationStateModel>() {
    /**
     * These indices must match the when branches in fromJson: 0 is state, 1 is cities and 2 is
     * zipcodes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("state", "cities", "zipcodes")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "state")

    /**
     * This one list adapter reads and writes both cities and zipCodes.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "cities"
        )

    /**
     * The capacity of 46 is the exact length of the label: 21 characters of prefix, 24 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("NatGeoLocationStateModel").append(')')
    }

    override fun fromJson(reader: JsonReader): NatGeoLocationStateModel {
        var state: String? = null
        var cities: List<String>? = null
        var zipCodes: List<String>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. A JSON null throws at once, while an
            // absent key is only caught after the loop ends.
            when (reader.selectName(options)) {
                0 -> state = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("state", "state", reader)

                1 -> cities = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cities", "cities", reader)

                2 -> zipCodes = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("zipCodes", "zipcodes", reader)

                -1 -> {
                    // For an unmatched name (-1), both the name and its value are consumed so that
                    // the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return NatGeoLocationStateModel(
            state = state ?: throw Util.missingProperty("state", "state", reader),
            cities = cities ?: throw Util.missingProperty("cities", "cities", reader),
            zipCodes = zipCodes ?: throw Util.missingProperty("zipCodes", "zipcodes", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NatGeoLocationStateModel?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()

        writer.name("state")
        stringAdapter.toJson(writer, value.state)

        writer.name("cities")
        listOfStringAdapter.toJson(writer, value.cities)

        writer.name("zipcodes")
        listOfStringAdapter.toJson(writer, value.zipCodes)

        writer.endObject()
    }
}
