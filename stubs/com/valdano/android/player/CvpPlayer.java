// Stand-in for the CVP video player library's CvpPlayer, which isn't served. The playing itself
// is done by nexstream.Player through Android's MediaPlayer.
package com.valdano.android.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.valdano.android.AppConfigInfo;
import com.valdano.android.PlayerConstants;
import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.nexstream.Player;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * A video player shown in a FrameLayout of a screen. The app configuration (a JSON document at
 * the URL given to setAppConfiguration) names the video XML service that resolves video ids to
 * their media; until a configuration that was asked for has loaded, no player can be made.
 */
public abstract class CvpPlayer {

    private static final String TAG = "CvpPlayer";

    /** Video XML service used when the app gives no configuration; %s is the video id. */
    private static final String DEFAULT_VIDEO_XML_URL = "http://cvp.media-app.example/video/%s.xml";

    private static volatile String configUrl;
    private static volatile boolean configLoaded = true;
    private static volatile String videoXmlUrl = DEFAULT_VIDEO_XML_URL;
    private static AppConfigInfo appConfigInfo;
    private static final CaptionSetting captionSetting = new CaptionSetting();

    /** Whether captions are wanted, shared by all players. */
    public static class CaptionSetting {
        private boolean ccEnabled;

        public boolean isCcEnabled() {
            return ccEnabled;
        }

        public void setCcEnabled(boolean ccEnabled) {
            this.ccEnabled = ccEnabled;
        }
    }

    /**
     * Loads the player configuration at configUrl in the background. Players can be made once it
     * has loaded; a configuration that fails to load leaves the player unavailable.
     */
    public static void setAppConfiguration(AppConfigInfo info, final String url) {
        appConfigInfo = info;
        if (url == null || (url.equals(configUrl) && configLoaded)) {
            return;
        }
        configUrl = url;
        configLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject config = new JSONObject(fetch(url));
                    final String template = config.getString("videoXmlUrl");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(configUrl)) {
                                videoXmlUrl = template;
                                configLoaded = true;
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Player configuration could not be loaded from " + url, e);
                }
            }
        }, "CvpConfig").start();
    }

    public static CvpPlayer create(PlayerConstants.PlayerType playerType, Activity activity, FrameLayout videoBase) {
        // Both engine types play through the one MediaPlayer-based player here.
        return new Player(activity, videoBase);
    }

    public static CaptionSetting getCaptionSetting() {
        return captionSetting;
    }

    public static boolean isCaptionsEnabled() {
        return captionSetting.isCcEnabled();
    }

    protected static AppConfigInfo getAppConfigInfo() {
        return appConfigInfo;
    }

    protected static String getVideoXmlUrl() {
        return videoXmlUrl;
    }

    /** Reads the whole body at url; an HTTP error status throws. */
    protected static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new java.io.IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    protected CvpPlayer() {
        if (!configLoaded) {
            throw new IllegalStateException("The player configuration has not loaded yet.");
        }
    }

    public abstract void setPlayerListener(CvpPlayerCallback callback);

    public abstract void setAnalyticEventListener(AnalyticEventListener listener);

    public abstract void setDisplayMode(int displayMode);

    public abstract void setAdKeyValue(String key, String value);

    public abstract void setCaptions(boolean enabled);

    public abstract void initPlayer();

    public abstract void initMedia(String videoId, String accessToken);

    public abstract void initMedia(String videoId, String platform, String accessToken);

    public abstract void initMedia(String videoId, String accessToken, Map<String, ?> configOverrides);

    public abstract void initMedia(VideoXmlBean videoXmlBean, String accessToken, Map<String, ?> configOverrides);

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(int sec);

    /** The duration of the playing video in seconds, 0 until it is known. */
    public abstract int getDuration();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onSaveInstanceState();

    public abstract void onStop();

    public abstract void onDestroy();
}
