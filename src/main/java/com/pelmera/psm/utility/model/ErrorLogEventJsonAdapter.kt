/*
 * Moshi adapter that reads and writes ErrorLogEvent as a JSON object whose only known key,
 * message, is handled by a nested ErrorLogEventMessage adapter.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorLogEventJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorLogEvent>() {
    /**
     * Prebuilt name table: selectName returns 0 for message and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val errorLogEventMessageAdapter = moshi.adapter<ErrorLogEventMessage>(
        ErrorLogEventMessage::class.java,
        emptySet(),
        "message"
    )

    override fun toString() = "GeneratedJsonAdapter(ErrorLogEvent)"

    override fun fromJson(reader: JsonReader): ErrorLogEvent {
        var message: ErrorLogEventMessage? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for message fails at once, and a repeated message key
                // overwrites the earlier value.
                0 -> message = errorLogEventMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message",
                    "message",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value are skipped, so unknown fields are ignored
                    // rather than failing the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no message key appeared, the read fails with a missing-property error.
        return ErrorLogEvent(
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ErrorLogEvent?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("message")
        errorLogEventMessageAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
