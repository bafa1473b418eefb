// Stand-in for the CVP video player library's CustomTimingEvent, which isn't served.
package com.valdano.android.commons.beans;

public class CustomTimingEvent {

    /** What the player reports when a custom timing event of the video is reached. */
    public static class CustomTimingEventResponse {
    }
}
