/*
 * Seven player states, two of which mark the start and end of an ad break.
 */
package com.valdano.origin.video_block;

/** The state the view reports in its status broadcasts. */
enum PlayerState {
    UNKNOWN, STOPPED, PLAYING, PAUSED, BUFFERING, AD_BREAK, AD_BREAK_END
}
