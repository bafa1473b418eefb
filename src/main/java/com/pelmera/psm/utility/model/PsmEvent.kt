/*
 * eventName is what telemetry receives as each event's name.
 */
package com.pelmera.psm.utility.model

/**
 * The events the SDK reports, with their telemetry event names.
 */
enum class PsmEvent(val eventName: String) {
    Privacy("Privacy"),
    FeatureFlagging("FeatureFlagging"),
}
