/*
 * Event properties carrying one opt-out flag, with a Moshi JSON adapter requested.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrivacyTelemetryData(val optOut: Boolean) : EventProperties()
