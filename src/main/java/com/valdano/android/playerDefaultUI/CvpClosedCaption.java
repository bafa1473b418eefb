/*
 * Holds the default UI's caption toggle. The button reads the global caption setting when created
 * and stays hidden until caption tracks arrive. Calls from other threads are posted to the main
 * looper. A click saves the new state in the shared setting and, once initialize has run, applies
 * it to the player.
 */
package com.valdano.android.playerDefaultUI;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.player.CvpPlayer;

import java.util.List;

/**
 * Closed caption controls of the default player UI.
 */
public class CvpClosedCaption {

    /**
     * Toggle that turns captions on and off; it is shown only while the video has caption
     * tracks. Checked means captions on.
     */
    public static class CaptionButton extends ToggleButton implements View.OnClickListener {
        private CvpPlayer player;

        public CaptionButton(Context context) {
            super(context);
            init();
        }

        public CaptionButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public CaptionButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            // Both labels are "CC", so only the checked state shows whether captions are on.
            setTextOn("CC");
            setTextOff("CC");
            setChecked(CvpPlayer.isCaptionsEnabled());
            setVisibility(GONE);
        }

        /**
         * Until this runs, clicks aren't wired, and the listener itself is attached only after the
         * posted task runs.
         */
        public void initialize(CvpPlayer player) {
            this.player = player;
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setOnClickListener(CaptionButton.this);
                }
            });
        }

        public void setClosedCaptionData(final List<ClosedCaptionTrack> captionTracks) {
            // Posted to the main looper, so this may be called from any thread. A null or empty
            // list hides the button.
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(captionTracks != null && !captionTracks.isEmpty() ? VISIBLE : GONE);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // A ToggleButton flips its checked state before click listeners run, so this is
            // already the new state. The shared setting is saved even when no player is set.
            boolean enabled = isChecked();
            CvpPlayer.getCaptionSetting().setCcEnabled(enabled);
            if (player != null) {
                player.setCaptions(enabled);
            }
        }
    }
}
