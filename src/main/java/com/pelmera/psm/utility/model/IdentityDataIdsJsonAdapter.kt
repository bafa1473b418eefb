/*
 * Converts IdentityDataIds to and from JSON by hand, matching keys by their position in a fixed
 * options list and sharing one nullable String adapter for all three fields. Reading skips unknown
 * keys, while writing emits every key, including null values.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class IdentityDataIdsJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityDataIds>() {

    /**
     * selectName returns index 0, 1 or 2 for these keys in this order, so reordering them breaks
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kruxid", "maid", "ctv_id")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "kruxid")

    override fun fromJson(reader: JsonReader): IdentityDataIds {
        var kruxid: String? = null
        var maid: String? = null
        var ctvid: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> kruxid = nullableStringAdapter.fromJson(reader)
                1 -> maid = nullableStringAdapter.fromJson(reader)
                2 -> ctvid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown key: drop both its name and its value so the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys stay null, so {} yields IdentityDataIds(null, null, null).
        return IdentityDataIds(kruxid, maid, ctvid)
    }

    override fun toJson(writer: JsonWriter, value: IdentityDataIds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("kruxid")
        nullableStringAdapter.toJson(writer, value.kruxid)
        writer.name("maid")
        nullableStringAdapter.toJson(writer, value.maid)
        writer.name("ctv_id")
        nullableStringAdapter.toJson(writer, value.ctvid)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(IdentityDataIds)"
    }
}
