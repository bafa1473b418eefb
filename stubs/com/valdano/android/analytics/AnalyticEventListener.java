// Stand-in for the CVP video player library's AnalyticEventListener, which isn't served.
package com.valdano.android.analytics;

import java.util.Map;

/**
 * Told of each playback event (video_play, video_pause, video_resume, video_progress,
 * video_complete, video_stop) with the clip's data as parameters.
 */
public interface AnalyticEventListener {

    void onAnalyticEvent(String cvpPlayerId, String eventType, Map<String, String> params);
}
