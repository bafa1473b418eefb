/*
 * trackEvent turns each SDK event into one or two posts, and trackTelemetryEvent takes or builds a
 * telemetry payload. All of them end in post, which launches a coroutine per request so callers
 * never wait on the network.
 */
package com.pelmera.psm.utility.instrumentation

import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.http.HttpServiceException
import com.pelmera.psm.utility.model.EventProperties
import com.pelmera.psm.utility.model.PrivacyData
import com.pelmera.psm.utility.model.PsmEvent
import com.pelmera.psm.utility.model.TelemetryData
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Posts events in the SDK scope: a privacy change goes to the privacy endpoint, and every event
 * goes to telemetry with the tracked analytics values.
 */
class DopplerEventReporter(
    private val config: PsmConfig,
    private val http: HttpClient,
    private val analytics: AnalyticsRepository,
    private val logger: Logger,
    private val scope: CoroutineScope,
) : EventReporter {

    override fun trackEvent(prismEvent: PsmEvent) {
        when (prismEvent) {
            PsmEvent.Privacy -> {
                // Privacy sends two posts: the full data to its own endpoint, then a telemetry
                // event.
                post(config.urlDopplerPrivacy, analytics.getPrivacyData(), PrivacyData::class.java)
                trackTelemetryEvent(prismEvent.eventName, analytics.getPrivacyTelemetryData())
            }
            PsmEvent.FeatureFlagging ->
                trackTelemetryEvent(prismEvent.eventName, analytics.getFeatureFlaggingData())
        }
    }

    override fun trackTelemetryEvent(eventName: String, eventProperties: EventProperties, telemetryData: TelemetryData?) {
        // A given telemetryData wins; only when it is null is the payload built from analytics and
        // the event name.
        post(
            config.urlTelemetry,
            telemetryData ?: analytics.getTelemetryData(eventProperties, eventName),
            TelemetryData::class.java
        )
    }

    private fun <T> post(url: String, payload: T, clazz: Class<T>) {
        // Each post is its own coroutine, so posts may complete in any order.
        scope.launch {
            try {
                http.post(url).send(payload, clazz)
            } catch (e: HttpServiceException) {
                // Only HttpServiceException is caught and logged; any other exception reaches the
                // scope.
                logger.e(e, "Unable to send event to $url", LogInfo(TAG, "post"))
            }
        }
    }

    companion object {
        const val TAG = "EventReporter"
    }
}
