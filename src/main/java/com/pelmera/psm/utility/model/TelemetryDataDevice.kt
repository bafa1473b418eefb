/*
 * Device type, name, model and OS name and version, each a required string.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelemetryDataDevice(
    val type: String,
    val name: String,
    val model: String,
    val osName: String,
    val osVersion: String,
)
