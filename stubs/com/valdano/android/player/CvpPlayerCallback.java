// Stand-in for the CVP video player library's CvpPlayerCallback, which isn't served.
package com.valdano.android.player;

import com.valdano.android.CvpError;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.commons.beans.VideoXmlBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a CvpPlayer tells its screen. Callbacks that only some screens take have empty defaults;
 * an error is reported in both of the library's forms.
 */
public interface CvpPlayerCallback {

    void onPlayerInit(String playerId);

    void onMediaInit(String playerId, String contentId, VideoXmlBean videoXmlBean);

    void onCvpBegin(String playerId, String contentId);

    void onCvpPlay(String playerId, String contentId);

    void onCvpPaused(String playerId, String contentId, boolean isPaused);

    void onCvpPlayhead(String playerId, int currentSec, int bufferedSec, int durationSec, int seekableRangeStart, int seekableRangeEnd);

    void onCvpBuffering(String playerId, String contentId, int bufferingState);

    void onCvpStop(String playerId, String contentId);

    void onCvpCompleted(String playerId, String contentId);

    void onCvpAdStarted(String playerId);

    void onCvpAdEnded(String playerId);

    void onCvpMidrollList(String playerId, ArrayList<Integer> midrollSlots);

    default void onCvpError(String playerId, String contentId, CvpError error) {
    }

    default void onCvpError(String playerId, CvpError error, String contentId, String message) {
    }

    default void onCvpAdCreativeStarted(String playerId, Map<String, Object> params) {
    }

    default void onCvpAdCreativeEnded(String playerId, Map<String, Object> params) {
    }

    default void onCvpAdPlayhead(String playerId, double playhead, double bufferedTime, double duration, String adId) {
    }

    default void onClosedCaptionData(String playerId, List<ClosedCaptionTrack> closedCaptionTracks) {
    }

    default void onAudioOnly(Boolean audioOnly) {
    }

    default void onCvpCustomTimingEvent(CustomTimingEvent.CustomTimingEventResponse response) {
    }
}
