/* Stand-in for the Conviva SDK (com.conviva.api), which isn't served: keeps client and session state and logs each report under tag Conviva. */
package com.conviva.api;

import android.util.Log;

import com.conviva.api.player.PlayerStateManager;

import java.util.HashMap;
import java.util.Map;

/** Opens, updates and closes monitoring sessions for the customer key and gateway it was made with. */
public class Client {
    private static final String TAG = "Conviva";
    public static final int NO_SESSION_KEY = -2;

    public enum ErrorSeverity { FATAL, WARNING }
    public enum AdStream { CONTENT, SEPARATE }
    public enum AdPlayer { CONTENT, SEPARATE }
    public enum AdPosition { PREROLL, MIDROLL, POSTROLL }

    private static class Session {
        ContentMetadata metadata;
        PlayerStateManager player;
        boolean inAd;
    }

    private final ClientSettings mSettings;
    private SystemFactory mSystemFactory;
    private final Map<Integer, Session> mSessions = new HashMap<>();
    private int mNextSessionKey;

    public Client(ClientSettings settings, SystemFactory systemFactory) throws ConvivaException {
        if (settings.gatewayUrl == null || !settings.gatewayUrl.startsWith("http")) {
            throw new ConvivaException("invalid gateway URL: " + settings.gatewayUrl);
        }
        if (systemFactory == null || systemFactory.isReleased()) {
            throw new ConvivaException("system factory is not available");
        }
        mSettings = settings;
        mSystemFactory = systemFactory;
        Log.i(TAG, "client created gateway=" + settings.gatewayUrl + " key=" + settings.customerKey);
    }

    private void checkLive() throws ConvivaException {
        if (mSystemFactory == null) {
            throw new ConvivaException("client was released");
        }
    }

    private Session session(int sessionKey) throws ConvivaException {
        checkLive();
        Session session = mSessions.get(sessionKey);
        if (session == null) {
            throw new ConvivaException("no session with key " + sessionKey);
        }
        return session;
    }

    public int createSession(ContentMetadata metadata) throws ConvivaException {
        checkLive();
        Session session = new Session();
        session.metadata = metadata;
        int key = mNextSessionKey++;
        mSessions.put(key, session);
        Log.i(TAG, "session " + key + " created " + metadata);
        return key;
    }

    public void updateContentMetadata(int sessionKey, ContentMetadata metadata) throws ConvivaException {
        session(sessionKey).metadata = metadata;
        Log.i(TAG, "session " + sessionKey + " metadata " + metadata);
    }

    public void cleanupSession(int sessionKey) throws ConvivaException {
        session(sessionKey);
        mSessions.remove(sessionKey);
        Log.i(TAG, "session " + sessionKey + " closed");
    }

    public void reportError(int sessionKey, String message, ErrorSeverity severity) throws ConvivaException {
        session(sessionKey);
        Log.i(TAG, "session " + sessionKey + " error " + severity + ": " + message);
    }

    public void sendCustomEvent(int sessionKey, String eventName, Map<String, Object> attributes) throws ConvivaException {
        session(sessionKey);
        Log.i(TAG, "session " + sessionKey + " event " + eventName + " " + attributes);
    }

    public PlayerStateManager getPlayerStateManager() throws ConvivaException {
        checkLive();
        return new PlayerStateManager();
    }

    public void releasePlayerStateManager(PlayerStateManager playerStateManager) throws ConvivaException {
        checkLive();
        playerStateManager.release();
    }

    public void attachPlayer(int sessionKey, PlayerStateManager playerStateManager) throws ConvivaException {
        if (playerStateManager == null) {
            throw new ConvivaException("no player state manager");
        }
        session(sessionKey).player = playerStateManager;
        Log.i(TAG, "session " + sessionKey + " player attached");
    }

    public void detachPlayer(int sessionKey) throws ConvivaException {
        session(sessionKey).player = null;
        Log.i(TAG, "session " + sessionKey + " player detached");
    }

    public void adStart(int sessionKey, AdStream adStream, AdPlayer adPlayer, AdPosition adPosition) throws ConvivaException {
        session(sessionKey).inAd = true;
        Log.i(TAG, "session " + sessionKey + " ad start " + adPosition + " stream=" + adStream + " player=" + adPlayer);
    }

    public void adEnd(int sessionKey) throws ConvivaException {
        Session session = session(sessionKey);
        if (!session.inAd) {
            throw new ConvivaException("ad end without ad start");
        }
        session.inAd = false;
        Log.i(TAG, "session " + sessionKey + " ad end");
    }

    public void release() throws ConvivaException {
        checkLive();
        mSessions.clear();
        mSystemFactory = null;
        Log.i(TAG, "client released");
    }
}
