/*
 * Looks up the device's location over HTTP and turns the response into a LocationData, returning
 * null when the request fails with an HttpServiceException.
 */
package com.pelmera.psm.utility.data

import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.http.HttpServiceException
import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.NatGeoLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeoLocator(private val http: HttpClient, private val logger: Logger) {
    /**
     * Attempts to enrich a user with location data.
     *
     * @return A location object if one was obtained, otherwise null.
     */
    suspend fun getCurrentLocation(): LocationData? {
        // Runs the blocking HTTP call and parsing on the IO dispatcher, so a caller on the main
        // thread is not blocked.
        return withContext(Dispatchers.IO) {
            val url = "https://geo.example/locate"
            try {
                val response = http.get(url).send()
                val natgeoLocation = response.read(NatGeoLocation::class.java)

                // Only the first state and its first city are used; when there are no states,
                // state and city become "Unknown" and zips an empty list.
                val state = natgeoLocation.states.firstOrNull()
                val stateCode = state?.state ?: "Unknown"
                val city = state?.cities?.firstOrNull() ?: "Unknown"
                val zipCodes = state?.zipCodes ?: emptyList<String>()
                LocationData(
                    ip = natgeoLocation.ipAddress,
                    city = city,
                    state = stateCode,
                    zips = zipCodes,
                    country = natgeoLocation.country
                )
            } catch (httpServiceException: HttpServiceException) {
                // Only HttpServiceException is caught here; any other exception from sending or
                // reading propagates to the caller.
                logger.e(
                    exception = httpServiceException,
                    message = "Unable to load location",
                    logInfo = LogInfo(
                        eventType = GeoLocator::class.java.simpleName,
                        method = "getCurrentLocation"
                    )
                )
                null
            }
        }
    }
}
