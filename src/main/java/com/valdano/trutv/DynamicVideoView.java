/*
 * Wraps VideoView so that start, pause and resume each tell one optional listener after the
 * VideoView has acted. A screen then has one place to react to playback changes, whichever control
 * caused them.
 */
package com.valdano.trutv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells its listener when playback starts, pauses and resumes, whether from the
 * screen's code or from its media controller.
 */
public class DynamicVideoView extends VideoView {

    public interface DynamicVideoViewListener {
        void videoViewDidStart();

        void videoViewDidPause();

        void videoViewDidResume();
    }

    /**
     * Only one listener at a time: setListener replaces it, and null turns the callbacks off.
     */
    private DynamicVideoViewListener listener;

    public DynamicVideoView(Context context) {
        super(context);
    }

    public DynamicVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(DynamicVideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // The superclass call comes first, so the listener hears of the start only after the
        // player was told to start.
        super.start();
        if (listener != null) {
            listener.videoViewDidStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.videoViewDidPause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (listener != null) {
            listener.videoViewDidResume();
        }
    }
}
