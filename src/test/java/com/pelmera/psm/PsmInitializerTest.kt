/*
 * Robolectric tests that run the initializer against a local server whose answers are set with PUT
 * requests. They check feature flags, the identity registration, telemetry and error uploads, the
 * privacy string, location overrides and connection reuse. Each test starts a fresh server holding
 * the flag configuration and a US location. start() runs initialization with a dependency provider
 * that routes HTTP through the server's interceptor and captures the core dependencies, then waits
 * for the result. waitForPost polls what the server has received, because uploads happen in the
 * background.
 */
package com.pelmera.psm

import android.content.Context
import com.pelmera.psm.standin.DataPlatformServer
import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.CoreImplementation
import com.pelmera.psm.utility.http.JsonHttpClient
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository.Companion.ID_CONSENT_STATE
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository.Companion.ID_TELEMETRY
import com.pelmera.psm.utility.model.PsmConfig
import com.squareup.moshi.Moshi
import com.wm.featureflag.model.Warning
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * PSM started for an app against the data platform stand-in: flags, location, id, privacy, errors.
 */
@RunWith(RobolectricTestRunner::class)
class PsmInitializerTest {
    private lateinit var server: DataPlatformServer
    /**
     * Sends requests from the clients built here to the local server instead of the hosts named in
     * the URLs.
     */
    private lateinit var toServer: Interceptor
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = DataPlatformServer.start()
        toServer = server.interceptor()
        // Answers are stored under host and path, so the flag configuration is found by this app
        // id.
        put(server, "flags.psm.data-platform.example/v1/config/app1", FLAGS)
        put(server, "geo.example/locate", US_AT_LOOPBACK)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun initLoadsFlagsRegistersTheIdReportsErrorsAndStartsFromTheCacheWhenTheServerIsDown() {
        val (core, result) = start()
        assertEquals(PsmInitResult.Success, result)

        // A US start must produce the id, and the registration post must carry it along with the
        // located country.
        val wmUkId = PsmInitializer.idSdk.wmUkId!!
        val identity = waitForPost("identity.api.data-platform.example/v1/reg")
        // The post body serves as the failure message, so a failure shows what was sent.
        assertTrue(identity, identity.contains("\"wmukid\":\"$wmUkId\"") && identity.contains("\"country\":\"US\""))
        waitForPost("telemetry.api.data-platform.example/v1/tel") { it.contains("\"featureFlags\"") }

        // The consent flag's only cohort matches the brand that start() passes, at full rollout,
        // so the flag comes out enabled.
        assertFalse(core.featureFlagRepository.isFeatureDisabled(ID_CONSENT_STATE))
        // Not in the configuration: disabled, and the FlagNotFoundException goes to the error log.
        assertTrue(core.featureFlagRepository.isFeatureDisabled(ID_TELEMETRY))
        // The not-found error is uploaded in the background, so the test polls for it.
        waitForPost("logs.psm.data-platform.example/") { it.contains("FlagNotFoundException") }

        // With the server down, the location lookup fails and init reports failure. Flags still
        // load from the cache written by the first start.
        server.stop()
        val (offline, offlineResult) = start()
        assertTrue((offlineResult as PsmInitResult.Failure).throwable is UnableToGetLocationException)
        val flags = offline.featureFlagRepository.getFlagClient()!!.queryAllFeatureFlags()
        // Exactly one warning, CACHE_USED, is expected on the consent flag.
        assertEquals(listOf(Warning.CACHE_USED), flags.first { it.flagId == ID_CONSENT_STATE }.warnings)
        assertFalse(offline.featureFlagRepository.isFeatureDisabled(ID_CONSENT_STATE))
    }

    @Test
    fun uspStringFollowsShareAndDoNotShareInTheUs() {
        start()
        val privacy = PsmInitializer.privacySdk
        assertEquals("1YNN", privacy.uspString)

        // Opting out changes the string and posts an opt-out to the privacy endpoint; sharing
        // restores the first value.
        privacy.ccpaDoNotShare()
        assertEquals("1YYN", privacy.uspString)
        assertEquals(0, privacy.uspObject!!.comScore)
        waitForPost("privacy.api.data-platform.example/v1/pvc") { it.contains("\"optOut\":true") }

        privacy.ccpaShareData()
        assertEquals("1YNN", privacy.uspString)
        assertEquals(0, privacy.uspInt)
    }

    @Test
    fun outsideTheUsTheUspStringStaysFixedAndNoIdIsSet() {
        // The fourth argument sets the country to one outside the US.
        start(PsmApp("app1", "trutv", PsmEnvironment.PROD, "gb"))
        val privacy = PsmInitializer.privacySdk
        privacy.ccpaDoNotShare()
        // Outside the US the opt-out leaves the string unchanged, and no id is created.
        assertEquals("1---", privacy.uspString)
        assertEquals(false, privacy.uspBoolean)
        assertNull(PsmInitializer.idSdk.wmUkId)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aLocationOverrideThatIsNoCountryCodeFailsInit() {
        // A three-letter code in that position is rejected with IllegalArgumentException.
        start(PsmApp("app1", "trutv", PsmEnvironment.PROD, "USA"))
    }

    @Test
    fun anAnswerThatIsNotReadGivesItsConnectionBack() {
        val okClient = OkHttpClient.Builder().addInterceptor(toServer).build()
        JsonHttpClient(okClient, Moshi.Builder().build()).get("https://flags.psm.data-platform.example/v1/config/app1").send()
        // The body is never read, so one idle connection in the pool shows that send() returned
        // the connection.
        assertEquals(1, okClient.connectionPool.idleConnectionCount())
    }

    /**
     * The callback result is awaited for up to 20 seconds, and the !! fails the test if none
     * arrives.
     */
    private fun start(app: PsmApp = PsmApp("app1", "trutv", PsmEnvironment.PROD)): Pair<CoreDependencies, PsmInitResult> {
        var core: CoreDependencies? = null
        // A blocking queue hands the result from whichever thread calls back to the test thread.
        val results = LinkedBlockingQueue<PsmInitResult>()
        PsmInitializer.initialize(context, app, object : PsmDependencyProvider {
            override fun getCoreDependencies(context: Context, psmConfig: PsmConfig, scope: CoroutineScope) =
                CoreImplementation(context, psmConfig, scope, toServer).also { core = it }
        }) { results.put(it) }
        return core!! to results.poll(20, TimeUnit.SECONDS)!!
    }

    private fun waitForPost(hostAndPath: String, wanted: (String) -> Boolean = { true }): String {
        // Polls up to 200 times at 50 ms, about 10 seconds in all, and returns the latest body
        // that matches.
        repeat(200) {
            server.posted(hostAndPath).lastOrNull(wanted)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing posted to $hostAndPath")
    }

    companion object {
        @JvmStatic
        fun put(server: DataPlatformServer, hostAndPath: String, json: String) {
            // Answers are registered by PUT on the server's loopback port, with host and path as
            // the URL path.
            val connection = URL("http://127.0.0.1:${server.port}/$hostAndPath").openConnection() as HttpURLConnection
            connection.requestMethod = "PUT"
            connection.doOutput = true
            connection.outputStream.use { it.write(json.toByteArray()) }
            assertEquals(200, connection.responseCode)
        }

        /**
         * Two flags: the consent flag with one brand cohort at full rollout, and the id flag with
         * no cohorts. The telemetry flag is absent, which is what causes the not-found error.
         */
        const val FLAGS = """{"featureFlagLibraryVersion":"1","flags":[
            {"name":"Consent","id":"getSetConsentState","type":"boolean","defaultValue":false,"cohorts":[
              {"cohortId":1,"cohortPriority":1,"stickinessProperty":"brand","rolloutValue":100,
               "cohortCriteria":[{"cohortCriteriaId":1,"requiredFieldName":"brand","requiredFieldValues":["trutv"]}]}]},
            {"name":"Id","id":"WMUKID","type":"boolean","defaultValue":true,"cohorts":null}]}"""
        /**
         * A US location whose reported address is loopback.
         */
        const val US_AT_LOOPBACK = """{"country":"US","country_alpha2":"US","country_alpha3":"USA","lat":"33.7",
            "lon":"-84.4","continent":"NA","continentName":"North America",
            "states":[{"state":"GA","cities":["Atlanta"],"zipcodes":["30301"]}],"ip_address":"127.0.0.1"}"""
    }
}
