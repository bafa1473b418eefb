/*
 * Builds and initializes FlagClient instances, either handing the result to a callback from a
 * background coroutine or returning it from a blocking call. Every public entry point funnels into
 * one of two private suspend builders. Each builder wraps a Context and the shared libraryScope in
 * FlagImplementations, creates the client through FeatureFlagClient.newInstance and awaits its
 * initializer before returning it. The two families differ only in the initializer: initialize
 * accepts a nullable fallback asset name, while initializeWithAsyncRemoteUpdate requires one. Test
 * helpers skip the Context and inject FlagDependencies directly.
 */
package com.wm.featureflag

import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import com.wm.featureflag.model.ClientConfiguration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object FlagClientFactory {

    /**
     * SupervisorJob: an uncaught failure in one launch does not cancel this scope, so later
     * createClient callbacks still start.
     */
    private val initScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Passed to every FlagImplementations built here, so all clients from this factory share one
     * IO-backed scope for their library work.
     */
    private val libraryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


    @JvmStatic
    fun createClient(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?,
        onComplete: (FlagClient) -> Unit
    ) {
        // onComplete runs on an IO dispatcher thread, not the caller's thread; if building the
        // client throws, the callback is never invoked.
        initScope.launch {
            onComplete(
                createClientSuspending(
                    context,
                    clientConfiguration,
                    fallbackConfigurationJsonFileInAssets
                )
            )
        }
    }

    @JvmStatic
    fun createClientAsyncRemote(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String,
        onComplete: (FlagClient) -> Unit
    ) {
        // Same threading as the callback createClient, but the fallback asset name cannot be null
        // on this path.
        initScope.launch {
            onComplete(
                createClientAsyncRemoteSuspending(
                    context,
                    clientConfiguration,
                    fallbackConfigurationJsonFileInAssets
                )
            )
        }
    }


    /**
     * runBlocking holds the calling thread until initialization finishes, so calling this on the
     * main thread would stall it; the callback overloads avoid that.
     */
    @WorkerThread
    @JvmStatic
    fun createClient(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?
    ): FlagClient = runBlocking {
        createClientSuspending(context, clientConfiguration, fallbackConfigurationJsonFileInAssets)
    }

    @WorkerThread
    @JvmStatic
    fun createClientAsyncRemote(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String
    ): FlagClient = runBlocking {
        createClientAsyncRemoteSuspending(
            context,
            clientConfiguration,
            fallbackConfigurationJsonFileInAssets
        )
    }


    /**
     * Because initialize is awaited inside apply, the returned client has finished initializing; a
     * null fallback name is passed through unchanged.
     */
    private suspend fun createClientSuspending(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?
    ): FlagClient {
        installLogging()
        val flagImplementations = FlagImplementations(context, libraryScope)
        return FeatureFlagClient
            .newInstance(flagImplementations)
            .apply {
                initialize(
                    configuration = clientConfiguration,
                    fallbackJsonFileInAssets = fallbackConfigurationJsonFileInAssets
                )
            }
    }

    /**
     * Mirrors createClientSuspending except that it calls initializeWithAsyncRemoteUpdate and
     * needs a non-null fallback asset name.
     */
    private suspend fun createClientAsyncRemoteSuspending(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String
    ): FlagClient {
        installLogging()
        val flagImplementations = FlagImplementations(context, libraryScope)
        return FeatureFlagClient
            .newInstance(flagImplementations)
            .apply {
                initializeWithAsyncRemoteUpdate(
                    configuration = clientConfiguration,
                    fallbackJsonFileInAssets = fallbackConfigurationJsonFileInAssets
                )
            }
    }

    /**
     * Uses the given FlagDependencies instead of a Context and libraryScope, and blocks with
     * runBlocking so the client is initialized on return.
     */
    @VisibleForTesting
    internal fun createClientForTest(
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?,
        flagDependencies: FlagDependencies
    ): FlagClient {
        installLogging()
        return FeatureFlagClient
            .newInstance(flagDependencies)
            .apply {
                runBlocking {
                    initialize(
                        configuration = clientConfiguration,
                        fallbackJsonFileInAssets = fallbackConfigurationJsonFileInAssets
                    )
                }
            }
    }

    /**
     * Blocking, dependency-injected counterpart of createClientAsyncRemoteSuspending for tests.
     */
    @VisibleForTesting
    internal fun createClientAsyncForTest(
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String,
        flagDependencies: FlagDependencies
    ): FlagClient {
        installLogging()
        return FeatureFlagClient
            .newInstance(flagDependencies)
            .apply {
                runBlocking {
                    initializeWithAsyncRemoteUpdate(
                        configuration = clientConfiguration,
                        fallbackJsonFileInAssets = fallbackConfigurationJsonFileInAssets
                    )
                }
            }
    }

    private fun installLogging() {
        // Intentionally a no-op.
    }
}
