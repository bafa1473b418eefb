/*
 * Converts IdentityData to and from a JSON object with Moshi. Reading matches each key by index
 * against a fixed option table and decodes its value with one of three delegate adapters, which
 * are built once from the Moshi instance. Each value is held in a local, and the object is built
 * only after the whole JSON object has been consumed and the nine required values checked. Writing
 * emits all ten keys in a fixed order. Unknown input keys are skipped rather than rejected.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IdentityDataJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityData>() {
    /**
     * The position of each key in this list is the index selectName returns, so the when branches
     * in fromJson depend on this order; adding or reordering a key means renumbering them. The
     * first JSON key is spelled "wmukid" while the property is wmUkId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "wmukid",
        "appId",
        "ip",
        "city",
        "state",
        "zips",
        "country",
        "platform",
        "brand",
        "ids"
    )

    /**
     * One string adapter serves all eight string fields. The last argument is only the property
     * name Moshi can use when reporting errors; it does not limit which field the adapter reads.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "wmUkId")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "zips")

    private val nullableIdentityDataIdsAdapter: JsonAdapter<IdentityDataIds> =
        moshi.adapter(IdentityDataIds::class.java, emptySet(), "ids")

    override fun toString(): String = "GeneratedJsonAdapter(IdentityData)"

    override fun fromJson(reader: JsonReader): IdentityData {
        var wmUkId: String? = null
        var appId: String? = null
        var ip: String? = null
        var city: String? = null
        var state: String? = null
        var zips: List<String>? = null
        var country: String? = null
        var platform: String? = null
        var brand: String? = null
        var ids: IdentityDataIds? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    wmUkId = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails at once, naming both the
                    // property and the JSON key. An absent key is caught later by the
                    // missing-property checks.
                    if (wmUkId == null) {
                        throw Util.unexpectedNull("wmUkId", "wmukid", reader)
                    }
                }
                1 -> {
                    appId = stringAdapter.fromJson(reader)
                    if (appId == null) {
                        throw Util.unexpectedNull("appId", "appId", reader)
                    }
                }
                2 -> {
                    ip = stringAdapter.fromJson(reader)
                    if (ip == null) {
                        throw Util.unexpectedNull("ip", "ip", reader)
                    }
                }
                3 -> {
                    city = stringAdapter.fromJson(reader)
                    if (city == null) {
                        throw Util.unexpectedNull("city", "city", reader)
                    }
                }
                4 -> {
                    state = stringAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                5 -> {
                    zips = listOfStringAdapter.fromJson(reader)
                    if (zips == null) {
                        throw Util.unexpectedNull("zips", "zips", reader)
                    }
                }
                6 -> {
                    country = stringAdapter.fromJson(reader)
                    if (country == null) {
                        throw Util.unexpectedNull("country", "country", reader)
                    }
                }
                7 -> {
                    platform = stringAdapter.fromJson(reader)
                    if (platform == null) {
                        throw Util.unexpectedNull("platform", "platform", reader)
                    }
                }
                8 -> {
                    brand = stringAdapter.fromJson(reader)
                    if (brand == null) {
                        throw Util.unexpectedNull("brand", "brand", reader)
                    }
                }
                9 -> {
                    // ids is the only optional field. Whatever the adapter returns, null included,
                    // is stored without a check and passed to the constructor as is.
                    ids = nullableIdentityDataIdsAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // These checks run after endObject because a key may appear anywhere in the object. A
        // local that is still null here means its key never occurred.
        if (wmUkId == null) {
            throw Util.missingProperty("wmUkId", "wmukid", reader)
        }
        if (appId == null) {
            throw Util.missingProperty("appId", "appId", reader)
        }
        if (ip == null) {
            throw Util.missingProperty("ip", "ip", reader)
        }
        if (city == null) {
            throw Util.missingProperty("city", "city", reader)
        }
        if (state == null) {
            throw Util.missingProperty("state", "state", reader)
        }
        if (zips == null) {
            throw Util.missingProperty("zips", "zips", reader)
        }
        if (country == null) {
            throw Util.missingProperty("country", "country", reader)
        }
        if (platform == null) {
            throw Util.missingProperty("platform", "platform", reader)
        }
        if (brand == null) {
            throw Util.missingProperty("brand", "brand", reader)
        }

        return IdentityData(wmUkId, appId, ip, city, state, zips, country, platform, brand, ids)
    }

    override fun toJson(writer: JsonWriter, value: IdentityData?) {
        // A null value is refused; callers that need to write nulls must use the nullSafe wrapper
        // named in the message.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("wmukid")
        stringAdapter.toJson(writer, value.wmUkId)
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("ip")
        stringAdapter.toJson(writer, value.ip)
        writer.name("city")
        stringAdapter.toJson(writer, value.city)
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("zips")
        listOfStringAdapter.toJson(writer, value.zips)
        writer.name("country")
        stringAdapter.toJson(writer, value.country)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("brand")
        stringAdapter.toJson(writer, value.brand)
        // ids is written even when null, with the null handed to its adapter, so every object
        // written has these ten names in this order.
        writer.name("ids")
        nullableIdentityDataIdsAdapter.toJson(writer, value.ids)
        writer.endObject()
    }
}
