/*
 * Bridges a PsmSdk instance to JavaScript, exposing its privacy and ID features as React Native
 * methods. initPsm builds a PsmApp from the passed strings and starts the SDK with the application
 * context. The other methods act through psm.privacy() or psm.id(). Methods taking a Promise run
 * their SDK call through tryResolve, so a thrown Exception becomes a rejection. USP object and USP
 * data results reach JavaScript as JSON strings, not maps.
 */
package com.pelmera.prism

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.pelmera.psm.PsmApp
import com.pelmera.psm.PsmEnvironment
import org.json.JSONObject

class PrismAndroidModule(reactContext: ReactApplicationContext, val psm: PsmSdk = PsmSdk()) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RNPsmBridge"
    }

    @ReactMethod
    fun initPsm(appId: String, brand: String, locationOverride: String?, environment: String, promise: Promise) {
        try {
            // PsmEnvironment.valueOf needs an exact, case-sensitive constant name; any other
            // string throws, and initPsm rejects with ERROR_INIT.
            val app = PsmApp(appId, brand, PsmEnvironment.valueOf(environment), locationOverride)
            val context = reactApplicationContext.applicationContext
            psm.init(context, app)
            // Resolves with null, so JavaScript learns only that init finished.
            promise.resolve(null)
        } catch (e: Exception) {
            promise.reject(ERROR_INIT, e)
        }
    }

    @ReactMethod
    fun isPrivacyEnabled(promise: Promise) {
       tryResolve(promise) { psm.privacy().isPrivacyFeatureEnabled }
    }

    @ReactMethod
    fun isIdEnabled(promise: Promise) {
        tryResolve(promise) { psm.id().isIdFeatureEnabled }
    }

    @ReactMethod
    fun getWmUkId(promise: Promise) {
        tryResolve(promise) { psm.id().wmUkId }
    }

    @ReactMethod
    fun setWmUkId(promise: Promise) {
        tryResolve(promise) { psm.id().setWmUkId() }
    }

    @ReactMethod
    fun ccpaShareData() {
        // With no promise, JavaScript gets no result, and an exception here is not turned into a
        // rejection.
        psm.privacy().ccpaShareData()
    }

    @ReactMethod
    fun ccpaDoNotShare() {
        psm.privacy().ccpaDoNotShare()
    }

    @ReactMethod
    fun getUspString(promise: Promise) {
        tryResolve(promise) { psm.privacy().uspString }
    }

    @ReactMethod
    fun getUspBoolean(promise: Promise) {
        tryResolve(promise) { psm.privacy().uspBoolean }
    }

    @ReactMethod
    fun getUspInt(promise: Promise) {
        tryResolve(promise) { psm.privacy().uspInt }
    }

    @ReactMethod
    fun getUspObject(promise: Promise) {
        // Resolves with a JSON string that JavaScript must parse, or with null when the SDK has no
        // USP object.
        tryResolve(promise, fun(): Any? {
            val uspObject = psm.privacy().uspObject
            return if (uspObject != null) {
                val result = JSONObject()
                // org.json drops a key whose value is null, so the JSON may lack uspString or
                // comScore.
                result.put("uspString", uspObject.uspString)
                result.put("comScore", uspObject.comScore)
                result.toString()
            } else {
                null
            }
        })
    }

    @ReactMethod
    fun getUspData(promise: Promise) {
        tryResolve(promise, fun(): String? {
            val uspData = psm.privacy().uspData
            if (uspData != null) {
                val result = JSONObject()
                result.put("uspString", uspData.uspString)
                result.put("version", uspData.version)
                return result.toString()
            } else {
                return null
            }
        })
    }

    @ReactMethod
    fun setUspData(isOptOutOfDataSharing: Boolean) {
        psm.privacy().setUspData(isOptOutOfDataSharing)
    }

    /**
     * Runs action synchronously and resolves with its value; any Exception rejects with
     * ERROR_GENERIC, so JavaScript sees code "1".
     */
    private fun tryResolve(promise: Promise, action: () -> Any?) {
        try {
            promise.resolve(action())
        } catch (e: Exception) {
            promise.reject(ERROR_GENERIC, e)
        }
    }


    companion object {
        const val ERROR_GENERIC = "1"
        const val ERROR_INIT = "2"
    }
}
