package com.pelmera.psm.utility.model

/**
 * Constants used for telemetry events.
 */
class Telemetry {
    companion object {
        /**
         * Event name sent for identity registration telemetry; receivers match on this exact
         * string.
         */
        const val EVENT_REGISTER_ID = "Id"
    }
}
