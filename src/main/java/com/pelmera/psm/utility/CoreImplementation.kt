/*
 * Property initializers run top to bottom, so each service may only use ones declared above it.
 * http needs moshi, the error reporter needs http and analytics, and the logger needs the error
 * reporter. Location, events and flags need the logger. Moving a declaration below its first use
 * would hand null to a constructor.
 */
package com.pelmera.psm.utility

import android.content.Context
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.GeoLocator
import com.pelmera.psm.utility.data.InMemoryAnalyticsRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.data.SharedPrefsSettingsRepository
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.http.JsonHttpClient
import com.pelmera.psm.utility.instrumentation.DopplerErrorReporter
import com.pelmera.psm.utility.instrumentation.DopplerEventReporter
import com.pelmera.psm.utility.instrumentation.EventReporter
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.instrumentation.FlagClientCreator
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.instrumentation.PsmLogger
import com.pelmera.psm.utility.instrumentation.TimberErrorReporter
import com.pelmera.psm.utility.model.EventProperties
import com.pelmera.psm.utility.model.EventPropertiesJsonAdapter
import com.pelmera.psm.utility.model.PsmConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Builds the core graph. Interceptors, when given, go into both HTTP clients (PSM's and the flag
 * client's). The error reporter logs its own failures only locally, so a failing error post is not
 * reported again.
 */
class CoreImplementation(
    override val context: Context,
    override val config: PsmConfig,
    override val scope: CoroutineScope,
    vararg interceptors: Interceptor,
) : CoreDependencies {

    /**
     * Lazy because its EventProperties adapter needs the very Moshi being built. The inner lazy {
     * moshi } postpones that lookup until the adapter first runs, after build has returned.
     */
    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(EventProperties::class.java, EventPropertiesJsonAdapter(lazy { moshi }))
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * Interceptors are added in the order given, and the same array later reaches the flag client
     * creator.
     */
    override val http: HttpClient = JsonHttpClient(
        OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.build(),
        moshi
    )

    override val settingsRepository: SettingsRepository = SharedPrefsSettingsRepository(context)

    override val analytics: AnalyticsRepository = InMemoryAnalyticsRepository(context, config)

    private val errorReporter = DopplerErrorReporter(
        context, config, http, analytics, PsmLogger(context, TimberErrorReporter()), scope
    )

    /**
     * The SDK-wide logger, which passes its errors on through the remote reporter above.
     */
    override val logger: Logger = PsmLogger(context, errorReporter)

    /**
     * Geolocation reuses the JSON client and the SDK logger.
     */
    override val locationRepository: LocationRepository =
        LocationRepository(settingsRepository, analytics, GeoLocator(http, logger), config, logger)

    /**
     * Event posts run in the scope passed in, alongside the error reporter's posts.
     */
    override val eventReporter: EventReporter = DopplerEventReporter(config, http, analytics, logger, scope)

    /**
     * The spread operator forwards the vararg array to the creator as separate arguments.
     */
    override val featureFlagRepository: FeatureFlagRepository = FeatureFlagRepository(
        context, config, analytics, eventReporter, logger, errorReporter, locationRepository,
        FlagClientCreator(context, config, scope, *interceptors)
    )
}
