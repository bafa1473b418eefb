package com.pelmera.psm

import com.pelmera.psm.id.IdSdkContract
import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Class used to invoke all initialization actions that are asynchronous and complete at different times based on network responses.
 *
 * @param coreDependencies: [CoreDependencies] object received from [PsmDependencyProvider]
 * @param completion: Closure to asynchronously complete initialization.
 */
internal class PsmAsyncInitializer(
    coreDependencies: CoreDependencies,
    private val idSdk: IdSdkContract,
    private val completion: ((PsmInitResult) -> Unit)? = null
) {

    private val locationRepository: LocationRepository = coreDependencies.locationRepository
    private val scope = coreDependencies.scope
    private val featureFlagRepository: FeatureFlagRepository = coreDependencies.featureFlagRepository
    private val prismConfig: PsmConfig = coreDependencies.config

    /**
     * Invokes all async calls involved with initialization of the Prism SDK.
     */
    fun initialize(): Job {
        return scope.launch {
            var result: PsmInitResult = PsmInitResult.Success
            // An override skips geolocation entirely and the result stays Success even when the
            // override is not valid for an id.
            if (prismConfig.locationOverride != null) {
                setIdIfValidLocation(prismConfig.locationOverride)
            } else {
                val country = locationRepository.geoLocateUserAndGetCountry()
                setIdIfValidLocation(country)
                // A null country is still passed to setIdIfValidLocation, and the flow continues
                // after it is marked as a failure.
                if (country == null) {
                    result = PsmInitResult.Failure(UnableToGetLocationException())
                }
            }
            // The completion runs inside the launched coroutine before trackAllFlags, so a slow or
            // throwing callback delays or skips flag tracking.
            completion?.invoke(result)
            featureFlagRepository.trackAllFlags()
        }
    }

    /**
     * Sets the WM UK id on [idSdk] if the provided [location] is valid.
     *
     * @param location Country to check.
     */
    private fun setIdIfValidLocation(location: String?) {
        if (locationRepository.isLocationValidForId(location)) {
            idSdk.setWmUkId()
        }
    }

}
