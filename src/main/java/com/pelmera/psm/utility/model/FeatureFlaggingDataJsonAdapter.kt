/*
 * Reads and writes FeatureFlaggingData as a JSON object with a single "featureFlags" array. Each
 * element is handled by the adapter Moshi supplies for TelemetryFlagData. fromJson skips unknown
 * keys and fails if the array is null or missing, and toJson rejects a null value.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FeatureFlaggingDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeatureFlaggingData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("featureFlags")

    /**
     * The parameterized List<TelemetryFlagData> type makes Moshi build a collection adapter, which
     * delegates each element to the TelemetryFlagData adapter.
     */
    private val listOfTelemetryFlagDataAdapter: JsonAdapter<List<TelemetryFlagData>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TelemetryFlagData::class.java),
          emptySet(), "featureFlags")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("FeatureFlaggingData").append(')') }

    override fun fromJson(reader: JsonReader): FeatureFlaggingData {
        var featureFlags: List<TelemetryFlagData>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"featureFlags":null} fails here with unexpectedNull, and {} fails later with
                // missingProperty. An empty array [] is accepted as an empty list.
                0 -> featureFlags = listOfTelemetryFlagDataAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("featureFlags", "featureFlags", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the whole unknown value, including any nested structure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key check happens only after the object has been fully consumed by
        // endObject.
        return FeatureFlaggingData(
            featureFlags = featureFlags ?: throw Util.missingProperty("featureFlags", "featureFlags", reader)

        )
    }

    override fun toJson(writer: JsonWriter, value: FeatureFlaggingData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("featureFlags")
        listOfTelemetryFlagDataAdapter.toJson(writer, value.featureFlags)
        writer.endObject()
    }
}
