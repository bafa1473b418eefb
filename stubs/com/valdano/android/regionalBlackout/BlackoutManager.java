// Stand-in for the CVP video player library's regional blackout manager, which isn't served.
package com.valdano.android.regionalBlackout;

/**
 * Holds the listener to tell when playback enters a region where the stream is blacked out.
 */
public class BlackoutManager {

    public interface OnEnteredBlackoutRegion {
    }

    private static OnEnteredBlackoutRegion onEnteredBlackoutRegionListener;

    public static void setOnEnteredBlackoutRegionListener(OnEnteredBlackoutRegion listener) {
        onEnteredBlackoutRegionListener = listener;
    }
}
