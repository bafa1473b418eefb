package com.pelmera.prism

import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.pelmera.psm.PsmApp
import com.pelmera.psm.PsmDependencyProvider
import com.pelmera.psm.PsmEnvironment
import com.pelmera.psm.PsmInitResult
import com.pelmera.psm.PsmInitializer
import com.pelmera.psm.standin.DataPlatformServer
import com.pelmera.psm.utility.CoreImplementation
import com.pelmera.psm.utility.model.PsmConfig
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host's part: PrismPackage's module, called as the JavaScript side would, answers from the PSM privacy SDK. */
@RunWith(RobolectricTestRunner::class)
class PrismPackageTest {
    private lateinit var server: DataPlatformServer
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Records what a module method resolves or rejects. */
    private class JsPromise : Promise {
        var result: Any? = null
        var rejected: Throwable? = null
        override fun resolve(value: Any?) { result = value }
        override fun reject(code: String, message: String) { rejected = IllegalStateException(message) }
        override fun reject(code: String, throwable: Throwable) { rejected = throwable }
        override fun reject(code: String, message: String, throwable: Throwable) { rejected = throwable }
        override fun reject(throwable: Throwable) { rejected = throwable }
    }

    @Before
    fun setUp() {
        server = DataPlatformServer.start()
        put("flags.psm.data-platform.example/v1/config/app1", """{"featureFlagLibraryVersion":"1","flags":[
            {"name":"Consent","id":"getSetConsentState","type":"boolean","defaultValue":false,"cohorts":[
              {"cohortId":1,"cohortPriority":1,"stickinessProperty":"brand","rolloutValue":100,
               "cohortCriteria":[{"cohortCriteriaId":1,"requiredFieldName":"brand","requiredFieldValues":["trutv"]}]}]},
            {"name":"Id","id":"WMUKID","type":"boolean","defaultValue":true,"cohorts":null}]}""")
        put("geo.example/locate", """{"country":"US","country_alpha2":"US","country_alpha3":"USA","lat":"33.7",
            "lon":"-84.4","continent":"NA","continentName":"North America",
            "states":[{"state":"GA","cities":["Atlanta"],"zipcodes":["30301"]}],"ip_address":"127.0.0.1"}""")
        val results = LinkedBlockingQueue<PsmInitResult>()
        PsmInitializer.initialize(context, PsmApp("app1", "trutv", PsmEnvironment.PROD), object : PsmDependencyProvider {
            override fun getCoreDependencies(context: Context, psmConfig: PsmConfig, scope: CoroutineScope) =
                CoreImplementation(context, psmConfig, scope, server.interceptor())
        }) { results.put(it) }
        assertEquals(PsmInitResult.Success, results.poll(20, TimeUnit.SECONDS))
    }

    @After
    fun tearDown() = server.stop()

    private fun put(hostAndPath: String, json: String) {
        val connection = URL("http://127.0.0.1:${server.port}/$hostAndPath").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun privacyMethodsResolveFromThePsmSdk() {
        val module = PrismPackage().createNativeModules(ReactApplicationContext(context)).single() as PrismAndroidModule
        assertEquals("RNPsmBridge", module.name)

        val usp = JsPromise().also { module.getUspString(it) }
        assertEquals("1YNN", usp.result)

        module.ccpaDoNotShare()
        val data = JsPromise().also { module.getUspData(it) }
        assertEquals("1YYN", JSONObject(data.result as String).getString("uspString"))
        val optedOut = JsPromise().also { module.getUspBoolean(it) }
        assertEquals(true, optedOut.result)

        val id = JsPromise().also { module.getWmUkId(it) }
        assertEquals(PsmInitializer.idSdk.wmUkId, id.result)
        assertEquals(null, id.rejected)
    }
}
