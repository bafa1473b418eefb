/*
 * Writes any EventProperties by looking up the adapter Moshi has for the value's runtime class and
 * handing the value to it, so each subclass is serialized by its own adapter. Reading is not
 * supported and always throws. Moshi is held lazily and is only resolved on the first write.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

public class EventPropertiesJsonAdapter(
    private val moshi: Lazy<Moshi>
) : JsonAdapter<EventProperties>() {

    @FromJson
    override fun fromJson(reader: JsonReader): EventProperties? {
        throw NotImplementedError("This is not currently used")
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: EventProperties?) {
        try {
            // value!! throws a NullPointerException for a null value, which the catch turns into
            // an IllegalStateException.
            moshi.value.adapter<EventProperties>(value!!::class.java).toJson(writer, value)
        } catch (npe: NullPointerException) {
            throw IllegalStateException("EventProperties can't be null", npe)
        }
    }
}
