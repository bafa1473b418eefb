/*
 * Builds the privacy SDK from core dependencies, passing every CoreDependencies member through to
 * the supplied instance.
 */
package com.pelmera.psm.privacy

import com.pelmera.psm.utility.CoreDependencies

class PrivacyImplementation(
    coreDependencies: CoreDependencies
) : PrivacyDependencies, CoreDependencies by coreDependencies {
    /**
     * Created on first access, then reused for later reads.
     */
    override val privacySdk: PrivacySdkContract by lazy {
        PrivacySdk(
            settingsRepository,
            analytics,
            featureFlagRepository,
            locationRepository,
            eventReporter
        )
    }
}
