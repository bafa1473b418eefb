/*
 * Converts Cohort to and from JSON objects with Moshi, including a nested list of CohortCriteria
 * that Moshi resolves through its adapter for that type. fromJson reads the keys into local
 * holders and constructs the Cohort after the closing brace. toJson writes the five keys in a
 * fixed order. cohortId, cohortPriority, stickinessProperty and rolloutValue are required and
 * non-null, while cohortCriteria may be absent or null.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [Cohort].
 */
@Suppress("unused", "DEPRECATION", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
    "RedundantVisibilityModifier", "RemoveEmptyPrimaryConstructor", "REDUNDANT_VISIBILITY_MODIFIER",
    "UNUSED_PARAMETER", "CanBeVal", "RedundantNullableReturnType", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "RemoveRedundantBackticks", "LocalVariableName", "UnusedImport")
public class CohortJsonAdapter(moshi: Moshi) : JsonAdapter<Cohort>() {
  /**
   * The index order drives the when in fromJson: 0 is cohortId, 1 is cohortPriority, 2 is
   * stickinessProperty, 3 is rolloutValue and 4 is cohortCriteria.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cohortId", "cohortPriority",
      "stickinessProperty", "rolloutValue", "cohortCriteria")

  /**
   * This single Int delegate serves all three integer fields: cohortId, cohortPriority and
   * rolloutValue.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "cohortId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stickinessProperty")

  /**
   * The declared type is nullable, so a JSON null for cohortCriteria is kept as null instead of
   * raising an error.
   */
  private val nullableListOfCohortCriteriaAdapter: JsonAdapter<List<CohortCriteria>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CohortCriteria::class.java),
      emptySet(), "cohortCriteria")

  /**
   * The capacity 28 matches the 21-character prefix, the 6-character type name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Cohort").append(')')
  }

  public override fun fromJson(reader: JsonReader): Cohort {
      var cohortId: Int? = null
      var cohortPriority: Int? = null
      var stickinessProperty: String? = null
      var rolloutValue: Int? = null
      var cohortCriteria: List<CohortCriteria>? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // Unknown keys map to -1 and are skipped along with their values. For a repeated key,
          // the last value read is kept.
          when (reader.selectName(this.options)) {
              0 -> cohortId = this.intAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("cohortId", "cohortId", reader)
              1 -> cohortPriority = this.intAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("cohortPriority", "cohortPriority", reader)
              2 -> stickinessProperty = this.stringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("stickinessProperty", "stickinessProperty", reader)
              3 -> rolloutValue = this.intAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("rolloutValue", "rolloutValue", reader)
              // Unlike the other branches, this one has no null check, so both an explicit null
              // and a missing key end up as a null cohortCriteria.
              4 -> cohortCriteria = this.nullableListOfCohortCriteriaAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // A required holder that is still null means its key never appeared, and
      // Util.missingProperty turns that into an exception naming the key.
      return Cohort(
          cohortId = cohortId ?: throw Util.missingProperty("cohortId", "cohortId", reader),
          cohortPriority = cohortPriority ?: throw Util.missingProperty("cohortPriority",
              "cohortPriority", reader),
          stickinessProperty = stickinessProperty ?: throw Util.missingProperty("stickinessProperty",
              "stickinessProperty", reader),
          rolloutValue = rolloutValue ?: throw Util.missingProperty("rolloutValue", "rolloutValue",
              reader),
          cohortCriteria = cohortCriteria
      )
  }

  public override fun toJson(writer: JsonWriter, value: Cohort?) {
      // Null input is rejected with an exception instead of being written as JSON null. Wrap the
      // adapter with nullSafe to allow null.
      if (value == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("cohortId")
      this.intAdapter.toJson(writer, value.cohortId)
      writer.name("cohortPriority")
      this.intAdapter.toJson(writer, value.cohortPriority)
      writer.name("stickinessProperty")
      this.stringAdapter.toJson(writer, value.stickinessProperty)
      writer.name("rolloutValue")
      this.intAdapter.toJson(writer, value.rolloutValue)
      writer.name("cohortCriteria")
      this.nullableListOfCohortCriteriaAdapter.toJson(writer, value.cohortCriteria)
      writer.endObject()
  }
}
