/*
 * Converts CohortCriteria to and from JSON objects with Moshi. The constructor gets one delegate
 * adapter per field type. fromJson reads the keys one at a time into local holders and builds the
 * model only after the closing brace. toJson writes the three keys in a fixed order through the
 * same delegates. All three properties are required, and an explicit JSON null for any of them is
 * rejected.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [CohortCriteria].
 */
@Suppress("unused", "DEPRECATION", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
    "RedundantVisibilityModifier", "RemoveEmptyPrimaryConstructor", "REDUNDANT_VISIBILITY_MODIFIER",
    "UNUSED_PARAMETER", "CanBeVal", "RedundantNullableReturnType", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "RemoveRedundantBackticks", "LocalVariableName", "UnusedImport")
public class CohortCriteriaJsonAdapter(moshi: Moshi) : JsonAdapter<CohortCriteria>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson: 0 is
   * cohortCriteriaId, 1 is requiredFieldName and 2 is requiredFieldValues. Reordering these names
   * means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cohortCriteriaId",
      "requiredFieldName", "requiredFieldValues")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "cohortCriteriaId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "requiredFieldName")

  private val listOfNullableStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "requiredFieldValues")

  /**
   * The capacity 36 is exactly the length of the result: 21 characters for the prefix, 14 for the
   * type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CohortCriteria").append(')')
  }

  public override fun fromJson(reader: JsonReader): CohortCriteria {
      // Each holder stays null until its key is read, which is how a missing key is detected after
      // the loop. If a key appears twice, the later value overwrites the earlier one.
      var cohortCriteriaId: Int? = null
      var requiredFieldName: String? = null
      var requiredFieldValues: List<String>? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // selectName yields -1 for any key not in options, so that name and its whole value are
          // skipped and unknown fields never fail the parse.
          when (reader.selectName(this.options)) {
              0 -> cohortCriteriaId = this.intAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("cohortCriteriaId", "cohortCriteriaId", reader)
              1 -> requiredFieldName = this.stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("requiredFieldName", "requiredFieldName", reader)
              2 -> requiredFieldValues = this.listOfNullableStringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("requiredFieldValues", "requiredFieldValues", reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // A key that never appeared fails here through Util.missingProperty, while an explicit JSON
      // null was already rejected inside the loop by Util.unexpectedNull.
      return CohortCriteria(
          cohortCriteriaId = cohortCriteriaId ?: throw Util.missingProperty("cohortCriteriaId", "cohortCriteriaId", reader),
          requiredFieldName = requiredFieldName ?: throw Util.missingProperty("requiredFieldName", "requiredFieldName", reader),
          requiredFieldValues = requiredFieldValues ?: throw Util.missingProperty("requiredFieldValues", "requiredFieldValues", reader)
      )
  }

  public override fun toJson(writer: JsonWriter, value: CohortCriteria?) {
      // A null value is refused with an exception instead of being written as JSON null.
      if (value == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("cohortCriteriaId")
      this.intAdapter.toJson(writer, value.cohortCriteriaId)
      writer.name("requiredFieldName")
      this.stringAdapter.toJson(writer, value.requiredFieldName)
      writer.name("requiredFieldValues")
      this.listOfNullableStringAdapter.toJson(writer, value.requiredFieldValues)
      writer.endObject()
  }
}
