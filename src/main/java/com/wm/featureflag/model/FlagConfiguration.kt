/*
 * Holds a library version string and the list of flags read from JSON.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlagConfiguration(val featureFlagLibraryVersion: String, val flags: List<Flag>)
