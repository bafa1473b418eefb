package com.pelmera.prism

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.pelmera.psm.ProductionDependencyProvider
import com.pelmera.psm.PsmDependencyProvider

/** The privacy module for a React Native host; its SDK is built with the PSM dependency provider given. */
class PrismPackage(private val dependencyProvider: PsmDependencyProvider = ProductionDependencyProvider()) : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // The package registers only the privacy module. Each bridge context gets its own SDK
        // wrapper instance.
        return mutableListOf(PrismAndroidModule(reactContext, PsmSdk(dependencyProvider)))
    }

    /**
     * This package adds no native views, so the list is empty.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return mutableListOf()
    }
}
