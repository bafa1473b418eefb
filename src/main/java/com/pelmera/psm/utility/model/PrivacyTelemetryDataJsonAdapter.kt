/*
 * Converts PrivacyTelemetryData to and from a JSON object keyed by "optOut". Reading matches each
 * name against a prebuilt options table, skips unknown keys, and fails on a null or absent optOut.
 * Writing emits that one key, and both directions hand the boolean itself to Moshi's Boolean
 * adapter.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrivacyTelemetryDataJsonAdapter(moshi: Moshi) : JsonAdapter<PrivacyTelemetryData>() {
    /**
     * selectName returns 0 for "optOut" and -1 for any other name.
     */
    private val options = JsonReader.Options.of("optOut")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "optOut")

    override fun fromJson(reader: JsonReader): PrivacyTelemetryData {
        // Null means the key has not been read yet, so an absent key can be told apart at
        // construction; a repeated key keeps its last value.
        var optOut: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here instead of counting as missing.
                0 -> optOut = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "optOut",
                    "optOut",
                    reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"x":1} throws a missing-property error, while {"optOut":true,"x":1} yields
        // optOut = true.
        return PrivacyTelemetryData(
            optOut = optOut ?: throw Util.missingProperty("optOut", "optOut", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PrivacyTelemetryData?) {
        // Null values are left to a nullSafe() wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("optOut")
        booleanAdapter.toJson(writer, value.optOut)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PrivacyTelemetryData)"
}
