/*
 * Builds the ID module's objects from core dependencies, whose members it uses directly through
 * delegation. Both objects are created lazily on first access. idSdk reads idRegistrar, so the
 * first idSdk access also builds the registrar, and both share that one instance.
 */
package com.pelmera.psm.id

import com.pelmera.psm.utility.CoreDependencies

class IdImplementation(coreDependencies: CoreDependencies): IdDependencies, CoreDependencies by coreDependencies {

    override val idSdk: IdSdkContract by lazy {
        PsmIdSdk(
            settingsRepository = settingsRepository,
            idRegistrar = idRegistrar,
            featureFlagRepository = featureFlagRepository,
            locationRepository = locationRepository,
            context = context,
            logger = logger,
        )
    }

    override val idRegistrar: IdentityRegistrar by lazy {
        DopplerIdRegistrar(
            config = config,
            context = context,
            settingsRepository = settingsRepository,
            http = http,
            analytics = analytics,
            eventReporter = eventReporter,
            logger = logger,
            scope = scope
        )
    }
}
