/*
 * create assembles a configuration from the URL, the targeting properties and the polling
 * interval. It builds the client over this creator's scope and interceptors, and initializes it
 * before returning. The default scope uses a SupervisorJob on the IO dispatcher, so one failed
 * child does not cancel the others.
 */
package com.pelmera.psm.utility.instrumentation

import android.content.Context
import com.pelmera.psm.utility.android.getPlatformName
import com.pelmera.psm.utility.model.PsmConfig
import com.wm.featureflag.FeatureFlagClient
import com.wm.featureflag.FlagClient
import com.wm.featureflag.FlagImplementations
import com.wm.featureflag.model.ClientConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor

/**
 * Builds the flag client for this app: its configuration comes from the environment's flag
 * endpoint for the app id, and the device is targeted by brand and platform.
 */
class FlagClientCreator(
    private val context: Context,
    private val psmConfig: PsmConfig,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
    private vararg val interceptors: Interceptor,
) {
    /**
     * The environment's endpoint prefix goes straight before the host name, and the app id is the
     * last path segment, so each environment and app reads its own configuration.
     */
    val configUrl: String
        get() = "https://${psmConfig.environment.endpointPrefix}flags.psm.data-platform.example/v1/config/${psmConfig.appId}"

    /**
     * Blocks until the configuration is loaded (remote, else cached).
     */
    fun create(): FlagClient {
        // The polling interval is FeatureFlagRepository's constant.
        val configuration = ClientConfiguration(
            configUrl = configUrl,
            targetingProperties = mapOf(
                FeatureFlagRepository.TARGETING_BRAND to psmConfig.brand,
                FeatureFlagRepository.TARGETING_PLATFORM to context.getPlatformName(),
            ),
            configPollingIntervalInSeconds = FeatureFlagRepository.POLLING_INTERVAL_SECONDS,
        )
        // runBlocking keeps the calling thread waiting until initialize returns.
        return FeatureFlagClient.newInstance(FlagImplementations(context, scope, *interceptors))
            .apply { runBlocking { initialize(configuration, null) } }
    }
}
