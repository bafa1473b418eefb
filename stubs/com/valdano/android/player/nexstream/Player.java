// Stand-in for the CVP video player library's NexStream player, which isn't served. It plays
// through Android's MediaPlayer on a SurfaceView inside the screen's video base.
package com.valdano.android.player.nexstream;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdano.android.AppConfigInfo;
import com.valdano.android.CvpError;
import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.CvpPlayerCallback;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Player extends CvpPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "NexStreamPlayer";

    /** Error type of a video that can't be found or resolved. */
    public static final String ERROR_VIDEO_NOT_AVAILABLE = "CTVAmd2024";
    /** Error type of a video whose media fails to play. */
    public static final String ERROR_PLAYBACK = "PLPChi1001";

    /** Buffering states reported to onCvpBuffering. */
    public static final int BUFFERING_STARTED = 5;
    public static final int BUFFERING_ENDED = 6;

    private static final int PLAYHEAD_INTERVAL_MILLIS = 1000;
    private static final int PROGRESS_EVENT_INTERVAL_SEC = 60;
    private static int playerCount = 0;

    private final String playerId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout videoBase;
    private final SurfaceView surfaceView;

    private CvpPlayerCallback callback;
    private AnalyticEventListener analyticEventListener;
    private int displayMode;
    private boolean captionsEnabled = CvpPlayer.isCaptionsEnabled();
    private final Map<String, String> adKeyValues = new HashMap<String, String>();

    private MediaPlayer mediaPlayer;
    private VideoXmlBean videoXmlBean;
    private String contentId;
    private boolean prepared;
    private boolean paused;
    private boolean destroyed;
    private int bufferedPercent;
    private int savedPositionMillis;
    private int lastProgressEventSec;

    private final Runnable playheadUpdater = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer != null) {
                reportPlayhead();
                mainHandler.postDelayed(this, PLAYHEAD_INTERVAL_MILLIS);
            }
        }
    };

    public Player(Activity activity, FrameLayout videoBase) {
        super();
        this.playerId = "cvp" + (++playerCount);
        this.videoBase = videoBase;
        surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        videoBase.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setPlayerListener(CvpPlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setAnalyticEventListener(AnalyticEventListener listener) {
        this.analyticEventListener = listener;
    }

    @Override
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void setAdKeyValue(String key, String value) {
        adKeyValues.put(key, value);
    }

    @Override
    public void setCaptions(boolean enabled) {
        captionsEnabled = enabled;
    }

    @Override
    public void initPlayer() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && callback != null) {
                    callback.onPlayerInit(playerId);
                }
            }
        });
    }

    @Override
    public void initMedia(String videoId, String accessToken) {
        resolveAndPlay(videoId, accessToken);
    }

    @Override
    public void initMedia(String videoId, String platform, String accessToken) {
        resolveAndPlay(videoId, accessToken);
    }

    @Override
    public void initMedia(String videoId, String accessToken, Map<String, ?> configOverrides) {
        resolveAndPlay(videoId, accessToken);
    }

    @Override
    public void initMedia(VideoXmlBean bean, String accessToken, Map<String, ?> configOverrides) {
        contentId = bean.getVideoId();
        mediaResolved(bean);
    }

    /**
     * Fetches the video XML of videoId from the configured video XML service in the background,
     * then plays its media.
     */
    private void resolveAndPlay(final String videoId, final String accessToken) {
        contentId = videoId;
        final String url = buildVideoXmlUrl(videoId, accessToken);
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoXmlBean bean = null;
                try {
                    bean = parseVideoXml(fetch(url));
                } catch (Exception e) {
                    Log.e(TAG, "Video " + videoId + " could not be resolved from " + url, e);
                }
                final VideoXmlBean resolved = bean;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (resolved == null || resolved.getVideoSrc() == null) {
                            reportError(ERROR_VIDEO_NOT_AVAILABLE, "This video is not available.");
                        } else {
                            mediaResolved(resolved);
                        }
                    }
                });
            }
        }, "CvpMedia").start();
    }

    private static String buildVideoXmlUrl(String videoId, String accessToken) {
        StringBuilder url = new StringBuilder(String.format(getVideoXmlUrl(), Uri.encode(videoId)));
        char separator = url.indexOf("?") < 0 ? '?' : '&';
        AppConfigInfo info = getAppConfigInfo();
        if (info != null) {
            url.append(separator).append("context=").append(Uri.encode(info.getPlayerConfigContext()));
            url.append("&property=").append(Uri.encode(info.getPropertyName()));
            separator = '&';
        }
        if (accessToken != null) {
            url.append(separator).append("token=").append(Uri.encode(accessToken));
        }
        return url.toString();
    }

    /**
     * Reads a video XML document: the id attribute of the root, each child element's text by its
     * name, the media URL from the first file element, the FreeWheel id from freewheelId and the
     * caption tracks from track elements (lang and url attributes).
     */
    static VideoXmlBean parseVideoXml(String xml) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        VideoXmlBean bean = new VideoXmlBean();
        String element = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                element = parser.getName();
                if (parser.getDepth() == 1) {
                    bean.setVideoId(parser.getAttributeValue(null, "id"));
                } else if ("track".equals(element)) {
                    bean.getClosedCaptionTracks().add(new ClosedCaptionTrack(
                            parser.getAttributeValue(null, "lang"), parser.getAttributeValue(null, "url")));
                }
            } else if (event == XmlPullParser.TEXT && element != null) {
                String text = parser.getText().trim();
                if (text.length() != 0) {
                    if ("file".equals(element) && bean.getVideoSrc() == null) {
                        bean.setVideoSrc(text);
                    } else if ("freewheelId".equals(element)) {
                        bean.setFreewheelId(text);
                    }
                    bean.setData(element, text);
                }
            } else if (event == XmlPullParser.END_TAG) {
                element = null;
            }
        }
        return bean;
    }

    private void mediaResolved(VideoXmlBean bean) {
        videoXmlBean = bean;
        if (callback != null) {
            callback.onMediaInit(playerId, contentId, bean);
            callback.onClosedCaptionData(playerId, bean.getClosedCaptionTracks());
            callback.onCvpBegin(playerId, contentId);
        }
        openMedia(bean.getVideoSrc());
    }

    private void openMedia(String videoSrc) {
        releaseMediaPlayer();
        prepared = false;
        paused = false;
        bufferedPercent = 0;
        lastProgressEventSec = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        if (callback != null) {
            callback.onCvpBuffering(playerId, contentId, BUFFERING_STARTED);
        }
        try {
            mediaPlayer.setDataSource(videoSrc);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Media " + videoSrc + " could not be opened", e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (savedPositionMillis > 0) {
            mp.seekTo(savedPositionMillis);
            savedPositionMillis = 0;
        }
        mp.start();
        if (callback != null) {
            callback.onCvpBuffering(playerId, contentId, BUFFERING_ENDED);
            callback.onCvpPlay(playerId, contentId);
        }
        sendAnalyticEvent("video_play");
        mainHandler.removeCallbacks(playheadUpdater);
        mainHandler.post(playheadUpdater);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!prepared) {
            return;
        }
        mainHandler.removeCallbacks(playheadUpdater);
        reportPlayhead();
        prepared = false;
        sendAnalyticEvent("video_complete");
        if (callback != null) {
            callback.onCvpCompleted(playerId, contentId);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Playback error what=" + what + " extra=" + extra);
        mainHandler.removeCallbacks(playheadUpdater);
        prepared = false;
        reportError(ERROR_PLAYBACK, "This video could not be played. Please try again.");
        // Handled here, so the MediaPlayer does not go on to report a completion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (prepared) {
            reportPlayhead();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }

    private void reportError(String type, String message) {
        if (callback != null) {
            callback.onCvpBuffering(playerId, contentId, BUFFERING_ENDED);
            CvpError error = new CvpError(type, message);
            callback.onCvpError(playerId, contentId, error);
            callback.onCvpError(playerId, error, contentId, message);
        }
    }

    private void reportPlayhead() {
        int currentSec = mediaPlayer.getCurrentPosition() / 1000;
        int durationSec = getDuration();
        int bufferedSec = Math.max(currentSec, durationSec * bufferedPercent / 100);
        if (callback != null) {
            callback.onCvpPlayhead(playerId, currentSec, bufferedSec, durationSec, 0, durationSec);
        }
        if (mediaPlayer.isPlaying() && currentSec - lastProgressEventSec >= PROGRESS_EVENT_INTERVAL_SEC) {
            lastProgressEventSec = currentSec;
            sendAnalyticEvent("video_progress");
        }
    }

    private void sendAnalyticEvent(String eventType) {
        if (analyticEventListener != null) {
            Map<String, String> params = new HashMap<String, String>();
            if (videoXmlBean != null) {
                params.putAll(videoXmlBean.getDataMap());
                if (videoXmlBean.getData("headline") != null) {
                    params.put("video_title", videoXmlBean.getData("headline"));
                }
            }
            if (contentId != null) {
                params.put("video_id", contentId);
            }
            params.putAll(adKeyValues);
            analyticEventListener.onAnalyticEvent(playerId, eventType, params);
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            if (callback != null) {
                callback.onCvpPaused(playerId, contentId, true);
            }
            sendAnalyticEvent("video_pause");
        }
    }

    @Override
    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            paused = false;
            if (callback != null) {
                callback.onCvpPaused(playerId, contentId, false);
            }
            sendAnalyticEvent("video_resume");
            mainHandler.removeCallbacks(playheadUpdater);
            mainHandler.post(playheadUpdater);
        }
    }

    @Override
    public void seekTo(int sec) {
        if (prepared) {
            mediaPlayer.seekTo(sec * 1000);
        }
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() / 1000 : 0;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onSaveInstanceState() {
        if (prepared) {
            savedPositionMillis = mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onStop() {
        if (prepared && mediaPlayer != null) {
            mainHandler.removeCallbacks(playheadUpdater);
            savedPositionMillis = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            sendAnalyticEvent("video_stop");
            if (callback != null) {
                callback.onCvpStop(playerId, contentId);
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        videoBase.removeView(surfaceView);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
