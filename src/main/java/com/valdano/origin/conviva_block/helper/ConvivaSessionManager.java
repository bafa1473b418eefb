/*
 * Keeps one shared Conviva client, at most one session key and one lazily fetched player state
 * manager as static state for the whole app. initClient must succeed before any session call,
 * because every other method checks mInitialized and mClient first and otherwise logs and returns.
 * createConvivaSession then stores the session key, which the attach, detach, ad, error, metadata
 * and event calls send to the client. Seek calls go through the player state manager instead,
 * which exists only once getPlayerStateManager has run, for example through attachPlayer.
 * deinitClient releases everything and returns the class to its uninitialized state.
 */
package com.valdano.origin.conviva_block.helper;

import android.content.Context;
import android.util.Log;

import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.ConvivaException;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.api.system.SystemInterface;

import java.util.Map;

public class ConvivaSessionManager {


    private static final String TAG = ConvivaSessionManager.class.getSimpleName();

    /**
     * Built together with mClient in initClient and released before it in deinitClient.
     */
    private static SystemFactory mAndroidSystemFactory;
    private static Client mClient;
    private static PlayerStateManager mPlayerStateManager;
    /**
     * Set only after the client has been created, so a failed initClient leaves it false and a
     * later call can try again.
     */
    private static boolean mInitialized;
    /**
     * Holds Client.NO_SESSION_KEY while no session is open; only one session is tracked at a time.
     */
    private static int mSessionKey = Client.NO_SESSION_KEY;

    public static void initClient(Context context, String gatewayUrl, String key) {
        try {
            // prevent multiple initializations
            if (mInitialized) {
                return;
            }
            // create a SystemInterface for a given platform - Android
            SystemInterface systemInterface = AndroidSystemInterfaceFactory.build(context);

            // initialize system settings
            SystemSettings systemSettings = new SystemSettings();
            // The SDK logs at debug level, and uncaught exceptions stay inside it because
            // allowUncaughtExceptions is false.
            systemSettings.logLevel = SystemSettings.LogLevel.DEBUG;
            systemSettings.allowUncaughtExceptions = false;

            // create a SystemFactory for a given platform - Android
            mAndroidSystemFactory = new SystemFactory(systemInterface, systemSettings);

            // client settings with the Conviva gateway URL and customer key
            ClientSettings clientSettings = new ClientSettings(key);
            clientSettings.gatewayUrl = gatewayUrl;

            // initialize Client singleton
            mClient = new Client(clientSettings, mAndroidSystemFactory);
            mInitialized = true;
        } catch (Exception exception) {
            Log.e(TAG, "Failed to initialize Client");
            exception.printStackTrace();
        }
    }

    public static void deinitClient() {
        if (!mInitialized)
            return;

        if (mClient == null) {
            Log.w(TAG, "Unable to deinit since client has not been mInitialized");
            return;
        }
        // The factory is released first; the player state manager and then the client are released
        // afterwards inside the try, so a failure there does not skip clearing the references
        // below.
        if (mAndroidSystemFactory != null)
            mAndroidSystemFactory.release();
        try {
            // This must run while mClient is still set, because releasePlayerStateManager does
            // nothing when mClient is null.
            releasePlayerStateManager();
            mClient.release();
        } catch (Exception exception) {
            Log.e(TAG, "Failed to release client");
        }
        mAndroidSystemFactory = null;
        mClient = null;

        mInitialized = false;
    }

    /**
     * Fetches the manager from the client once and caches it. Returns null when there is no client
     * or when the SDK throws ConvivaException, so callers must accept null.
     */
    public static PlayerStateManager getPlayerStateManager() {
        if (mPlayerStateManager != null)
            return mPlayerStateManager; // reuse
        Client client = ConvivaSessionManager.getClient();
        if (client != null) {
            try {
                mPlayerStateManager = client.getPlayerStateManager();
            } catch (ConvivaException e) {
                e.printStackTrace();
            }
        }
        return mPlayerStateManager;
    }

    public static void releasePlayerStateManager() {
        try {
            if (mPlayerStateManager != null) {
                // With no client the cached manager is kept, because the client is needed to
                // release it.
                if (mClient != null) {
                    mClient.releasePlayerStateManager(mPlayerStateManager);
                    mPlayerStateManager = null;
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "Failed to release mPlayerStateManager");
        }
    }

    public static boolean createConvivaSession(ContentMetadata contentMetadata) {

        if (!mInitialized || mClient == null) {
            Log.e(TAG, "Unable to create session since client not mInitialized");
            return false;
        }

        try {

            // An open session is closed before a new one replaces the key. cleanupSession already
            // catches client errors, so this catch only covers anything else it might throw.
            if (mSessionKey != Client.NO_SESSION_KEY)
                cleanupSession();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to cleanup session: " + ex.toString());
            return false;
        }
        try {
                // The key is stored only when createSession returns; on failure the key stays
                // NO_SESSION_KEY because of the cleanup just before.
                mSessionKey = mClient.createSession(contentMetadata);
                return true;

        } catch (Exception exception) {
            Log.e(TAG, "Failed to create session");
            exception.printStackTrace();
            return false;
        }
    }

    public static void cleanupSession() {
        if (!mInitialized || mClient == null) {
            Log.w(TAG, "Unable to clean session since client not mInitialized");
            return;
        }
        if (mSessionKey != Client.NO_SESSION_KEY) {
            Log.d(TAG, "cleanup session: " + mSessionKey);
            // clean the session
            try {
                mClient.cleanupSession(mSessionKey);
            } catch (Exception exception) {
                Log.e(TAG, "Failed to cleanup");
                exception.printStackTrace();
            }
            // The key is cleared even if the client call failed, so the next session does not try
            // to close this one again.
            mSessionKey = Client.NO_SESSION_KEY;
        }
    }

    public static void reportError(String message, String severity) {
        if (!mInitialized || mClient == null) {
            Log.e(TAG, "Unable to report error since client not mInitialized");
            return;
        }
        // Only the exact string "ERROR_WARNING" maps to WARNING; every other value, such as
        // "ERROR_FATAL" or an empty string, maps to FATAL. severity must not be null, because
        // equals is called on it.
        Client.ErrorSeverity errorSeverity = severity.equals("ERROR_WARNING") ? Client.ErrorSeverity.WARNING : Client.ErrorSeverity.FATAL;
        try {
            // There is no session check here, so with no open session the client receives
            // NO_SESSION_KEY.
            mClient.reportError(mSessionKey, message, errorSeverity);
        } catch (Exception e) {
            Log.e(TAG, "Failed to report error");
            e.printStackTrace();
        }
    }

    public static void detachPlayer() {
        if (!mInitialized || mClient == null) {
            Log.e(TAG, "Unable to start Ad since client not mInitialized");
            return;
        }
        if (mSessionKey == Client.NO_SESSION_KEY) {
            Log.e(TAG, "adStart() requires a session");
            return;
        }
        try {
            mClient.detachPlayer(mSessionKey);
        } catch (Exception e) {
            Log.e(TAG, "Failed to detachPlayer");
            e.printStackTrace();
        }
    }

    public static void adStart(Client.AdStream adStream, Client.AdPosition adPosition, Client.AdPlayer adPlayer) {
        if (!mInitialized || mClient == null) {
            Log.e(TAG, "Unable to start Ad since client not mInitialized");
            return;
        }
        if (mSessionKey == Client.NO_SESSION_KEY) {
            Log.e(TAG, "adStart() requires a session");
            return;
        }

        try {
            mClient.adStart(mSessionKey, adStream, adPlayer, adPosition);
        } catch (Exception exception) {
            Log.e(TAG, "Failed to start Ad");
            exception.printStackTrace();
        }
    }


    public static void adEnd() {
        if (!mInitialized || mClient == null) {
            Log.e(TAG, "Unable to stop Ad since client not mInitialized");
            return;
        }
        if (mSessionKey == Client.NO_SESSION_KEY) {
            Log.e(TAG, "adEnd() requires a session");
            return;
        }
        try {
            mClient.adEnd(mSessionKey);
        } catch (Exception exception) {
            Log.e(TAG, "Failed to end Ad");
            exception.printStackTrace();
        }
    }

    public static boolean attachPlayer() {
        if (!mInitialized || mClient == null) {
            Log.e(TAG, "Unable to attach player since client not mInitialized");
            return false;
        }
        if (mSessionKey == Client.NO_SESSION_KEY) {
            Log.e(TAG, "attachPlayer() requires a session");
            return false;
        }
        try {
            // Creates the player state manager here on first use. Seek reporting depends on that
            // manager, so seekStart and seekEnd only have an effect once this has run.
            mClient.attachPlayer(mSessionKey, getPlayerStateManager());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to attach player");
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Unlike the other session calls, this one does not check the session key before using
     * mClient.
     */
    public static void updateContentMetadata(ContentMetadata contentMetadata) {
        if (!mInitialized || mClient == null) {
            return;
        }
        try {
            // Sent with the current key, which may be NO_SESSION_KEY when no session is open.
            mClient.updateContentMetadata(mSessionKey,contentMetadata);
        } catch (ConvivaException e) {
            e.printStackTrace();
            Log.e(TAG, "Error updateContentMetadata");
        }
    }

    public static void sendEvent(String eventName, Map<String, Object> attributeMap) {
        if (!mInitialized || mClient == null) {
            return;
        }
        try {
            // Like reportError and updateContentMetadata, this uses the current key with no
            // session check.
            mClient.sendCustomEvent(mSessionKey, eventName, attributeMap);
        } catch (ConvivaException e) {
            e.printStackTrace();
            Log.e(TAG, "Error sendEvent");
        }
    }

    public static void seekStart(int position){
        // Negative positions are rejected before the client checks; zero is accepted.
        if (position < 0){
            Log.e(TAG, "seekStart() position value not setted ");
            return;
        }
        // Also returns silently when no player state manager has been fetched yet, so seeks before
        // attachPlayer are not reported.
        if (!mInitialized || mClient == null || mPlayerStateManager == null) {
            return;
        }
        try {
            mPlayerStateManager.setPlayerSeekStart(position);
        } catch (ConvivaException e) {
            e.printStackTrace();
            Log.e(TAG, "Error seek start");
        }
    }


    public static void seekEnd(){
        if (!mInitialized || mClient == null || mPlayerStateManager == null) {
            return;
        }
        try {
            mPlayerStateManager.setPlayerSeekEnd();
        } catch (ConvivaException e) {
            e.printStackTrace();
            Log.e(TAG, "Error seek end");
        }
    }



    public static Client getClient() {
        return mClient;
    }

    public static int getSessionKey() {
        return mSessionKey;
    }

}
