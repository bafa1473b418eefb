package com.pelmera.psm

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.pelmera.psm.id.IdDependencies
import com.pelmera.psm.id.IdSdkContract
import com.pelmera.psm.privacy.PrivacyDependencies
import com.pelmera.psm.privacy.PrivacySdkContract
import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Object used to initialize all the features of the Prism SDK.
 *
 */
object PsmInitializer {
    /**
     * Reading either field before buildSdk assigns it throws UninitializedPropertyAccessException.
     * Calling initialize again replaces both.
     */
    internal lateinit var idSdk: IdSdkContract
    internal lateinit var privacySdk: PrivacySdkContract

    /**
     * Fun used to initialize and configure the PSM SDK, must be called at app startup from [Application.onCreate()]
     *
     * @param context the application context for PSM to use
     * @param psmApp the [PsmApp] object indicating the properties of this app instance
     * @throws IllegalArgumentException if any of the app properties fail validation.
     */
    @Throws(IllegalArgumentException::class)
    fun initialize(context: Context, psmApp: PsmApp) {
        initialize(context, psmApp, ProductionDependencyProvider())
    }

    /**
     * Fun used to initialize and configure the PSM SDK, must be called at app startup from [Application.onCreate()]
     *
     * @param context: the application context for Prism to use.
     * @param psmApp: the app properties for this instance to use.
     * @param completion: the optional completion block to notify the consumer that initialization is complete.
     * @throws IllegalArgumentException: If any of the app properties fail validation
     */
    @Throws(IllegalArgumentException::class)
    fun initialize(
        context: Context,
        psmApp: PsmApp,
        completion: (PsmInitResult) -> Unit
    ) {
        initialize(context, psmApp, ProductionDependencyProvider(), completion)
    }

    /**
     * @suppress used internally for tests and used to initialize and configure the PSM SDK, must be called at app startup from [Application.onCreate()]
     *
     * @param context: the application context for Prism to use.
     * @param psmApp: the app properties for this instance to use.
     * @param dependencyProvider: the dependencyProvider to use to construct all dependencies.
     * @param completion: the optional completion block to notify the consumer that initialization is complete.
     * @throws IllegalArgumentException: If any of the app properties fail validation
     */
    internal fun initialize(
        context: Context,
        psmApp: PsmApp,
        dependencyProvider: PsmDependencyProvider,
        completion: ((PsmInitResult) -> Unit)? = null
    ) {
        buildSdk(context, psmApp.config, dependencyProvider, completion)
    }

    /**
     * Instantiates the SDK using the provided [context] [psmConfig], and [dependencyProvider].
     *
     * @param context Context to use for api calls.
     * @param psmConfig PSM configuration to use for api calls.
     * @param dependencyProvider Provider for various PSM services.
     * @param completion: the optional completion block to notify the consumer that initialization is complete.
     */
    @SuppressLint("LogNotTimber")
    private fun buildSdk(
        context: Context,
        psmConfig: PsmConfig,
        dependencyProvider: PsmDependencyProvider,
        completion: ((PsmInitResult) -> Unit)? = null
    ) {
        // Only the application context is handed on, so long-lived dependencies do not hold on to
        // an activity passed in by the caller.
        val applicationContext = context.applicationContext

        try {
            // SupervisorJob keeps one failing child coroutine from cancelling the others. This
            // scope is never cancelled here, so it lives as long as the process.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            val coreDependencies =
                dependencyProvider.getCoreDependencies(applicationContext, psmConfig, scope)
            val privacyDependencies =
                dependencyProvider.getPrivacyDependencies(coreDependencies)
            val idDependencies = dependencyProvider.getIdDependencies(coreDependencies)
            // Both fields are assigned before the async initializer starts, so the idSdk it
            // receives is the one just built.
            privacySdk = privacyDependencies.privacySdk
            idSdk = idDependencies.idSdk

            // important to initialize all of these SDKs BEFORE
            // the async initializer runs
            initializeDependencies(coreDependencies)

            // The returned Job is not kept. initialize returns before the location lookup
            // finishes, so the outcome is reported only through completion.
            PsmAsyncInitializer(
                coreDependencies,
                idSdk,
                completion
            ).initialize()

            coreDependencies.logger.d("Psm Initialized successfully for ${psmConfig.environment} environment!")
        } catch (e: Exception) {
            // The error is logged and then rethrown so the caller still sees it. Fields assigned
            // before the failure stay set.
            Log.e("[PsmAndroid]", "Unable to build prism SDK....", e)
            throw e
        }
    }

    /**
     * Initializes all the dependencies graphs of the various sdks
     * @param coreDependencies The core dependencies which holds the others
     */
    private fun initializeDependencies(
        coreDependencies: CoreDependencies,
    ) {
        // Both calls run synchronously, before the async initializer reads the location override
        // and tracks the flags.
        coreDependencies.featureFlagRepository.initialize()
        coreDependencies.locationRepository.validateLocationOverrideIfPresent()
    }
}
