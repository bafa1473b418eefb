/*
 * Three player commands; seekTo takes its position in milliseconds.
 */
package com.valdano.origin.video_block;

/** The transport commands other parts of the app can send the player. */
public interface MediaControl {
    void play();

    void pause();

    void seekTo(int milliseconds);
}
