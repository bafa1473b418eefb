/*
 * Converts Flag to and from a JSON object with the keys name, id, type, defaultValue and cohorts.
 * One string adapter serves all three text fields, a boolean adapter reads defaultValue, and a
 * nullable list adapter handles cohorts. Reading collects each field into a local, skips unknown
 * keys, and checks presence only after the object is closed. The first four fields are required,
 * while cohorts may be absent or null.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FlagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Flag>() {
  /**
   * The indexes 0 to 4 that selectName returns follow this order and pick the when branch in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "type",
      "defaultValue", "cohorts")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "defaultValue")

  private val nullableListOfCohortAdapter: JsonAdapter<List<Cohort>?> = moshi.adapter<List<Cohort>?>(Types.newParameterizedType(List::class.java, Cohort::class.java),
      emptySet(), "cohorts")

  public override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(").append("Flag").append(')') }

  public override fun fromJson(reader: JsonReader): Flag {
    var name: String? = null
    var id: String? = null
    var type: String? = null
    var defaultValue: Boolean? = null
    var cohorts: List<Cohort>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        3 -> defaultValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultValue",
            "defaultValue", reader)
        // There is no null check here, so both a JSON null and an absent key leave cohorts null in
        // the resulting Flag.
        4 -> cohorts = nullableListOfCohortAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in field order, so a flag missing both id and type reports id.
    return Flag(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        defaultValue = defaultValue ?: throw Util.missingProperty("defaultValue", "defaultValue",
            reader),
        cohorts = cohorts
    )
  }

  public override fun toJson(writer: JsonWriter, value: Flag?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("defaultValue")
    booleanAdapter.toJson(writer, value.defaultValue)
    writer.name("cohorts")
    // A null cohorts list is passed to the writer as a null value rather than being skipped here.
    nullableListOfCohortAdapter.toJson(writer, value.cohorts)
    writer.endObject()
  }
}
