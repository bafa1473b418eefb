/*
 * Builds service endpoint URLs from the chosen environment's prefix. The logs URL alone maps TEST
 * to the DEV prefix.
 */
package com.pelmera.psm.utility.model

data class PsmConfig(
        val appId: String,
        val brand: String,
        val locationOverride: String? = null,
        val environment: Environment = Environment.PROD,
) {
    // The test environment sends logs to the dev endpoint.
    private fun errorPrefix(): String =
        environment.takeIf { it != Environment.TEST }?.endpointPrefix ?: Environment.DEV.endpointPrefix

    /**
     * These URLs are computed at construction, so copy() recomputes them. Being body properties,
     * they are left out of equals and hashCode.
     */
    val urlDopplerPrivacy = "https://${environment.endpointPrefix}privacy.api.data-platform.example/v1/pvc"
    val urlDopplerIdentity = "https://${environment.endpointPrefix}identity.api.data-platform.example/v1/reg"
    val urlTelemetry = "https://${environment.endpointPrefix}telemetry.api.data-platform.example/v1/tel"
    val urlLogs = "https://${errorPrefix()}logs.psm.data-platform.example"
}
