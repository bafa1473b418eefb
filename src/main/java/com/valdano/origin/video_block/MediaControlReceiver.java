/*
 * Turns in-app local broadcasts into MediaControl calls. startListening registers this receiver
 * for the three actions with the app's LocalBroadcastManager, and stopListening removes it.
 * Intents arrive only between those two calls, so each start needs a matching stop.
 */
package com.valdano.origin.video_block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hands the app's local transport broadcasts (ACTION_PLAY, ACTION_PAUSE, ACTION_SEEK_TO with
 * EXTRA_POSITION in milliseconds) to a MediaControl while listening.
 */
public class MediaControlReceiver extends BroadcastReceiver {
    public static final String ACTION_PLAY = "origin.video.PLAY";
    public static final String ACTION_PAUSE = "origin.video.PAUSE";
    public static final String ACTION_SEEK_TO = "origin.video.SEEK_TO";
    public static final String EXTRA_POSITION = "position";

    private final LocalBroadcastManager localBroadcastManager;
    private final MediaControl mediaControl;

    public MediaControlReceiver(Context context, MediaControl mediaControl) {
        // LocalBroadcastManager keeps its own in-process registry, so only intents sent through
        // its sendBroadcast reach this receiver; system broadcasts do not.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.mediaControl = mediaControl;
    }

    public void startListening() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_SEEK_TO);
        localBroadcastManager.registerReceiver(this, filter);
    }

    public void stopListening() {
        localBroadcastManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null". Switching directly on a null String
        // would throw NullPointerException; here it falls to default instead.
        switch (String.valueOf(intent.getAction())) {
            case ACTION_PLAY:
                mediaControl.play();
                break;
            case ACTION_PAUSE:
                mediaControl.pause();
                break;
            case ACTION_SEEK_TO:
                // A missing position extra seeks to 0, the start.
                mediaControl.seekTo(intent.getIntExtra(EXTRA_POSITION, 0));
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }
}
