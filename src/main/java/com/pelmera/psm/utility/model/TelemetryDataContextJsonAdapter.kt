/*
 * Converts TelemetryDataContext to and from a JSON object with a single sourceIp key, delegating
 * the value to Moshi's String adapter.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TelemetryDataContextJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TelemetryDataContext>() {
  /**
   * selectName returns 0 for sourceIp and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sourceIp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sourceIp")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TelemetryDataContext").append(')')
  }

  public override fun fromJson(reader: JsonReader): TelemetryDataContext {
    var sourceIp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once; a missing key is caught after the loop.
        0 -> sourceIp = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sourceIp", "sourceIp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are skipped, so extra fields don't fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If sourceIp never appeared, missingProperty throws instead of building the object.
    return TelemetryDataContext(
        sourceIp = sourceIp ?: throw Util.missingProperty("sourceIp", "sourceIp", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: TelemetryDataContext?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sourceIp")
    stringAdapter.toJson(writer, value.sourceIp)
    writer.endObject()
  }
}
