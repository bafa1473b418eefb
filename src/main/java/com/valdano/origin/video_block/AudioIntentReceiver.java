/*
 * Receives headset plug broadcasts for one OriginVideoView. It sends the new connection state to
 * the view as an event, and pauses the view on disconnect.
 */
package com.valdano.origin.video_block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

/**
 * Reports headset plugs to JavaScript (onHeadphonesStatusChanged, true when connected) and pauses
 * the view when headphones are pulled out.
 */
public class AudioIntentReceiver extends BroadcastReceiver {
    private final OriginVideoView view;

    public AudioIntentReceiver(OriginVideoView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered at registration only restates the current state, so it is
        // skipped; only actual plug and unplug changes are reported.
        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || isInitialStickyBroadcast()) {
            return;
        }
        // A state of 1 means plugged. A missing extra reads as 0, so it is treated as unplugged
        // and pauses playback.
        boolean connected = intent.getIntExtra("state", 0) == 1;
        WritableArray data = new WritableNativeArray();
        data.pushBoolean(connected);
        view.sendEvent(OriginVideoView.Event.HEADPHONES_STATUS_CHANGED, data);
        if (!connected) {
            view.pause();
        }
    }
}
