/*
 * Converts FlagConfiguration to and from a JSON object through Moshi. The version string and the
 * flag list go to adapters taken from the supplied Moshi instance at construction. Reading walks
 * the object's keys once, ignores unknown keys, and builds the configuration only after the
 * closing brace. Writing emits both keys in a fixed order.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FlagConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FlagConfiguration>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("featureFlagLibraryVersion",
      "flags")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "featureFlagLibraryVersion")

  private val listOfFlagAdapter: JsonAdapter<List<Flag>> =
      moshi.adapter<List<Flag>>(Types.newParameterizedType(List::class.java, Flag::class.java),
      emptySet(), "flags")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FlagConfiguration").append(')') }

  public override fun fromJson(reader: JsonReader): FlagConfiguration {
    var featureFlagLibraryVersion: String? = null
    var flags: List<Flag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key is repeated in the input, the value read later overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> featureFlagLibraryVersion = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("featureFlagLibraryVersion", "featureFlagLibraryVersion",
            reader)
        1 -> flags = listOfFlagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flags",
            "flags", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which raises a missing-property error here;
    // an explicit JSON null has already raised an unexpected-null error inside the loop.
    return FlagConfiguration(
        featureFlagLibraryVersion = featureFlagLibraryVersion ?:
            throw Util.missingProperty("featureFlagLibraryVersion", "featureFlagLibraryVersion",
            reader),
        flags = flags ?: throw Util.missingProperty("flags", "flags", reader)
    )
  }

  /**
   * Keys are written in declaration order, and a null configuration is rejected rather than
   * written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value: FlagConfiguration?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("featureFlagLibraryVersion")
    stringAdapter.toJson(writer, value.featureFlagLibraryVersion)
    writer.name("flags")
    listOfFlagAdapter.toJson(writer, value.flags)
    writer.endObject()
  }
}
