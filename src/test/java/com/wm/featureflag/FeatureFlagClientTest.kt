/*
 * Checks how FeatureFlagClient evaluates boolean flags from a configuration served by a local
 * DataPlatformServer. The test first stores the JSON on the server with serve, then builds a
 * client whose requests pass through the server's interceptor. It initializes the client with the
 * config URL and the attributes brand and platform, then reads every flag's enabled value. The
 * rollout values come from HashBasedFeatureIndexProvider for the brand value and each flag id, so
 * each case sits exactly at or just inside the boundary.
 */
package com.wm.featureflag

import com.pelmera.psm.standin.DataPlatformServer
import com.wm.featureflag.data.HashBasedFeatureIndexProvider
import com.wm.featureflag.model.ClientConfiguration
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Flags evaluated from a served configuration: the first matching cohort by priority decides, by
 * the hash-based index of its stickiness value against the rollout value.
 */
@RunWith(RobolectricTestRunner::class)
class FeatureFlagClientTest {
    private lateinit var server: DataPlatformServer

    @Before
    fun setUp() {
        server = DataPlatformServer.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun flagIsEvaluatedForTheDevicesCohortThroughTheHashIndex() {
        // The index for this brand and the flag id "rollout"; a rollout value of index + 1 puts it
        // just inside.
        val index = HashBasedFeatureIndexProvider().getUserFeatureIndex("trutv", "rollout")
        serve(
            """{"featureFlagLibraryVersion":"1","flags":[
              {"name":"Rollout","id":"rollout","type":"boolean","defaultValue":false,"cohorts":[
                {"cohortId":2,"cohortPriority":2,"stickinessProperty":"brand","rolloutValue":${index + 1},"cohortCriteria":null},
                {"cohortId":1,"cohortPriority":1,"stickinessProperty":"brand","rolloutValue":100,
                 "cohortCriteria":[{"cohortCriteriaId":1,"requiredFieldName":"platform","requiredFieldValues":["Fire TV"]}]}]},
              {"name":"Edge","id":"edge","type":"boolean","defaultValue":true,"cohorts":[
                {"cohortId":3,"cohortPriority":1,"stickinessProperty":"brand","rolloutValue":${HashBasedFeatureIndexProvider().getUserFeatureIndex("trutv", "edge")},"cohortCriteria":null}]},
              {"name":"Nobody","id":"nobody","type":"boolean","defaultValue":true,"cohorts":[
                {"cohortId":4,"cohortPriority":1,"stickinessProperty":"brand","rolloutValue":100,
                 "cohortCriteria":[{"cohortCriteriaId":2,"requiredFieldName":"brand","requiredFieldValues":["other"]}]}]}]}"""
        )
        val client = FeatureFlagClient.newInstance(
            FlagImplementations(RuntimeEnvironment.getApplication(), CoroutineScope(Dispatchers.IO), server.interceptor())
        )
        runBlocking {
            // Waits for initialize to finish, so the flags queried below come from the served
            // configuration.
            client.initialize(ClientConfiguration(CONFIG_URL, mapOf("brand" to "trutv", "platform" to "Android")), null)
        }

        // Maps each flag id to its enabled value; a duplicate id would keep the last one.
        val results = client.queryAllFeatureFlags().associate { it.flagId to it.enabled }
        // rollout: the Fire TV cohort doesn't match, the next one does and its rollout covers the index;
        // edge: an index equal to the rollout value is outside it; nobody: no cohort matches, default.
        assertEquals(mapOf("rollout" to true, "edge" to false, "nobody" to true), results)
    }

    private fun serve(json: String) {
        // Stores the JSON on the local server under the host and path of CONFIG_URL, where the
        // client's configuration request is answered.
        val connection = URL("http://127.0.0.1:${server.port}/flags.example/config").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Fails at once if the server refused the configuration.
        assertEquals(200, connection.responseCode)
    }

    companion object {
        /**
         * The client's configuration URL; serve mirrors its host and path on the local server.
         */
        const val CONFIG_URL = "https://flags.example/config"
    }
}
