/*
 * Builds the production dependencies of a flag client. One Moshi instance is shared by the HTTP
 * service and the JSON file persistence. The HTTP service depends on whether interceptors were
 * passed. The repository works over the network, shared preferences and file storage, and the
 * index provider is hash-based.
 */
package com.wm.featureflag

import android.content.Context
import com.squareup.moshi.Moshi
import com.wm.featureflag.data.AndroidFlagConfigurationRepository
import com.wm.featureflag.data.FeatureIndexProvider
import com.wm.featureflag.data.FlagConfigurationRepository
import com.wm.featureflag.data.HashBasedFeatureIndexProvider
import com.wm.featureflag.data.HttpService
import com.wm.featureflag.data.JsonFileObjectPersistence
import com.wm.featureflag.data.SharedPrefsSettingsRepository
import kotlinx.coroutines.CoroutineScope
import okhttp3.Interceptor

/**
 * The Android dependencies of a flag client; interceptors, when given, are added to its HTTP client.
 */
internal class FlagImplementations(
    context: Context,
    override val scope: CoroutineScope,
    vararg interceptors: Interceptor
) : FlagDependencies {
    private val moshi: Moshi = Moshi.Builder().build()

    /**
     * With no interceptors the default instance is used; otherwise every interceptor is spread
     * into the interceptable instance.
     */
    private val httpService: HttpService =
        if (interceptors.isEmpty()) HttpService.defaultInstance(context, moshi)
        else HttpService.interceptableInstance(context, moshi, *interceptors)

    override val flagConfigurationRepository: FlagConfigurationRepository =
        AndroidFlagConfigurationRepository(
            context,
            httpService,
            SharedPrefsSettingsRepository(context),
            JsonFileObjectPersistence(context, moshi)
        )

    override val featureIndexProvider: FeatureIndexProvider = HashBasedFeatureIndexProvider()
}
