/*
 * A thin facade: init forwards the context, the app and this instance's provider to
 * PsmInitializer, and the two getters read the features the initializer holds.
 */
package com.pelmera.prism

import android.content.Context
import com.pelmera.psm.ProductionDependencyProvider
import com.pelmera.psm.PsmApp
import com.pelmera.psm.PsmDependencyProvider
import com.pelmera.psm.PsmInitializer
import com.pelmera.psm.id.IdSdkContract
import com.pelmera.psm.privacy.PrivacySdkContract

/**
 * The PSM SDK as the bridge module sees it: init, then the privacy and id features it built, with
 * the dependency provider given (the production one by default).
 */
class PsmSdk(private val dependencyProvider: PsmDependencyProvider = ProductionDependencyProvider()) {
    fun init(context: Context, app: PsmApp) {
        PsmInitializer.initialize(context, app, dependencyProvider)
    }

    /**
     * Reads PsmInitializer's shared state, not anything kept by this instance.
     */
    fun privacy(): PrivacySdkContract = PsmInitializer.privacySdk

    fun id(): IdSdkContract = PsmInitializer.idSdk
}
