/*
 * The one set of shared services every feature reads, so a feature takes a single CoreDependencies
 * instead of each piece; CoreImplementation builds the production graph.
 */
package com.pelmera.psm.utility

import android.content.Context
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.instrumentation.EventReporter
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.CoroutineScope

/**
 * The shared objects every PSM feature is built over.
 */
interface CoreDependencies {
    val context: Context
    val config: PsmConfig
    /**
     * Scope the reporters launch their background posts in.
     */
    val scope: CoroutineScope
    val http: HttpClient
    val settingsRepository: SettingsRepository
    val analytics: AnalyticsRepository
    /**
     * Shared location state, consulted by the flag repository and the id feature.
     */
    val locationRepository: LocationRepository
    val featureFlagRepository: FeatureFlagRepository
    val eventReporter: EventReporter
    val logger: Logger
}
