/*
 * Converts PrivacyData to and from a JSON object with seven keys, reading wmukid into wmUkId.
 * fromJson picks a string, boolean or IdentityDataIds adapter from each key's index in options and
 * collects the value into a nullable local. After endObject it builds PrivacyData and requires
 * every key except ids. toJson writes the same seven keys in a fixed order and throws on a null
 * PrivacyData.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PrivacyDataJsonAdapter(moshi: Moshi) : JsonAdapter<PrivacyData>() {
    /**
     * Positions 0 to 6 are the indices that the when in fromJson switches on, so reordering these
     * names means renumbering its branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "wmukid",
            "appId",
            "taskType",
            "optOut",
            "brand",
            "platform",
            "ids",
        )

    /**
     * This adapter is shared by all five string properties: wmUkId, appId, taskType, brand and
     * platform.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "wmUkId",
        )

    /**
     * The value is read into a Boolean? local so that an absent optOut can be told apart from
     * false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "optOut",
        )

    private val identityDataIdsAdapter: JsonAdapter<IdentityDataIds> =
        moshi.adapter(
            IdentityDataIds::class.java,
            emptySet(),
            "ids",
        )

    /**
     * The capacity of 33 equals the label length: 21 prefix characters, 11 for PrivacyData and 1
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("PrivacyData").append(')')
        }

    override fun fromJson(reader: JsonReader): PrivacyData {
        // Each local stays null until its key is read, so a null after the loop means the key was
        // absent.
        var _wmUkId: String? = null
        var _appId: String? = null
        var _taskType: String? = null
        var _optOut: Boolean? = null
        var _brand: String? = null
        var _platform: String? = null
        var _ids: IdentityDataIds? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any required key throws here, naming both the Kotlin name and
                // the JSON key, for example wmUkId and wmukid. A repeated key keeps its last
                // value.
                0 ->
                    _wmUkId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmUkId",
                            "wmukid",
                            reader,
                        )

                1 ->
                    _appId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "appId",
                            "appId",
                            reader,
                        )

                2 ->
                    _taskType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "taskType",
                            "taskType",
                            reader,
                        )

                3 ->
                    _optOut =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "optOut",
                            "optOut",
                            reader,
                        )

                4 ->
                    _brand =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "brand",
                            "brand",
                            reader,
                        )

                5 ->
                    _platform =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "platform",
                            "platform",
                            reader,
                        )

                // ids is the one optional property: no null check is made here, and an absent key
                // leaves it null.
                6 -> _ids = identityDataIdsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in declaration order, so when several keys are missing the
        // first one named is the earliest, for example appId when wmukid was present.
        return PrivacyData(
            wmUkId = _wmUkId ?: throw Util.missingProperty("wmUkId", "wmukid", reader),
            appId = _appId ?: throw Util.missingProperty("appId", "appId", reader),
            taskType = _taskType ?: throw Util.missingProperty("taskType", "taskType", reader),
            optOut = _optOut ?: throw Util.missingProperty("optOut", "optOut", reader),
            brand = _brand ?: throw Util.missingProperty("brand", "brand", reader),
            platform = _platform ?: throw Util.missingProperty("platform", "platform", reader),
            ids = _ids,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PrivacyData?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under their JSON names, so wmUkId goes out as wmukid and fromJson maps
        // it back on a round trip.
        writer.beginObject()
        writer.name("wmukid")
        stringAdapter.toJson(writer, value.wmUkId)
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("taskType")
        stringAdapter.toJson(writer, value.taskType)
        writer.name("optOut")
        booleanAdapter.toJson(writer, value.optOut)
        writer.name("brand")
        stringAdapter.toJson(writer, value.brand)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("ids")
        // ids is passed to its adapter even when it is null, and that adapter decides how a null
        // is written.
        identityDataIdsAdapter.toJson(writer, value.ids)
        writer.endObject()
    }
}
