/*
 * Converts ErrorLogEventMessage to and from a JSON object with Moshi, reading and writing one
 * field at a time. Delegate adapters are fetched from the Moshi instance once, at construction.
 * fromJson matches each key to a position in the options list and reads the value with the adapter
 * for that type. The seven required fields reject an explicit null at once and fail after the
 * object closes if the key never appeared, while flagName and enabled may be null or absent.
 * toJson writes all nine keys in a fixed order, and the Kotlin property wmUkId maps to the JSON
 * key "WMUKID".
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ErrorLogEventMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorLogEventMessage>() {
    /**
     * selectName returns the index of the key in this list, and the when branches in fromJson
     * depend on that numbering; for example "brand" gives 3. Reordering or inserting a name means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventType", "method",
        "WMUKID", "brand", "platform", "error", "errorMessage", "flagName", "enabled")

    /**
     * One non-null String adapter serves all five required string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "eventType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "error")

    /**
     * The nullable adapters accept JSON null. The non-null adapters are kept for required fields
     * so that a null there can be rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "flagName")

    /**
     * javaObjectType gives the boxed Boolean, so a JSON null can be held as a Kotlin null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enabled")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ErrorLogEventMessage").append(')') }

    override fun fromJson(reader: JsonReader): ErrorLogEventMessage {
        // Every local starts as null so that keys which never appear can be caught after the loop.
        // A repeated key overwrites its earlier value, so the last one wins.
        var eventType: String? = null
        var method: String? = null
        var wmUkId: String? = null
        var brand: String? = null
        var platform: String? = null
        var error: Boolean? = null
        var errorMessage: String? = null
        var flagName: String? = null
        var enabled: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "eventType", "eventType", reader)
                1 -> method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method",
                    "method", reader)
                2 -> wmUkId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmUkId", "WMUKID", reader)
                3 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "brand", "brand", reader)
                4 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "platform", "platform", reader)
                5 -> error = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error",
                    "error", reader)
                6 -> errorMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "errorMessage", "errorMessage", reader)
                // A null value and a missing key both leave flagName null, so the result cannot
                // tell them apart.
                7 -> flagName = nullableStringAdapter.fromJson(reader)
                8 -> enabled = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects or arrays, so a
                    // key such as {"extra":{"a":1}} does not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs only after endObject. A required key that never appeared throws missingProperty;
        // for example, an object without "error" fails here.
        return ErrorLogEventMessage(
            eventType = eventType ?: throw Util.missingProperty("eventType", "eventType",
                reader),
            method = method ?: throw Util.missingProperty("method", "method", reader),
            wmUkId = wmUkId ?: throw Util.missingProperty("wmUkId", "WMUKID", reader),
            brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
            platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
            error = error ?: throw Util.missingProperty("error", "error", reader),
            errorMessage = errorMessage ?: throw Util.missingProperty("errorMessage",
                "errorMessage", reader),
            flagName = flagName,
            enabled = enabled,
        )
    }

    /**
     * A null value cannot be written by this adapter; callers wrap it with nullSafe to write null.
     */
    override fun toJson(writer: JsonWriter, value: ErrorLogEventMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventType")
        stringAdapter.toJson(writer, value.eventType)
        writer.name("method")
        stringAdapter.toJson(writer, value.method)
        // Uses the same "WMUKID" key as the options list, so output from toJson can be read back
        // by fromJson.
        writer.name("WMUKID")
        stringAdapter.toJson(writer, value.wmUkId)
        writer.name("brand")
        stringAdapter.toJson(writer, value.brand)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("error")
        booleanAdapter.toJson(writer, value.error)
        writer.name("errorMessage")
        stringAdapter.toJson(writer, value.errorMessage)
        // The optional fields are passed through the nullable adapters, so a null property is
        // handed to the writer rather than rejected.
        writer.name("flagName")
        nullableStringAdapter.toJson(writer, value.flagName)
        writer.name("enabled")
        nullableBooleanAdapter.toJson(writer, value.enabled)
        writer.endObject()
    }
}
