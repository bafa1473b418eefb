/*
 * Relays a media service session's metadata and playback state to every registered
 * MediaControllerCompat.Callback. Three inner callbacks do the wiring: the connection callback
 * builds the controller, the controller callback fans events out to the list, and the subscription
 * callback passes loaded children on. Subclasses override onConnected, onChildrenLoaded and
 * onDisconnected, and may call getMediaController only while connected.
 */
package com.valdano.origin.video_block.service;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to a MediaBrowserServiceCompat: onStart connects, and once connected a
 * MediaControllerCompat for the service's session is made, the registered callbacks are attached
 * to it and the root's children are loaded. onStop detaches the callbacks and disconnects.
 */
public class MediaBrowserHelper {
    private static final String TAG = MediaBrowserHelper.class.getSimpleName();

    private final Context mContext;
    private final Class<? extends MediaBrowserServiceCompat> mServiceClass;
    /**
     * Nothing ever removes entries, so callbacks survive onStop and onStart and keep getting
     * events from later connections. A callback registered twice is called twice.
     */
    private final List<MediaControllerCompat.Callback> mCallbackList = new ArrayList<>();
    private final MediaBrowserConnectionCallback mMediaBrowserConnectionCallback = new MediaBrowserConnectionCallback();
    private final MediaControllerCallback mMediaControllerCallback = new MediaControllerCallback();
    private final MediaBrowserSubscriptionCallback mMediaBrowserSubscriptionCallback = new MediaBrowserSubscriptionCallback();

    /**
     * Non-null from onStart until onStop.
     */
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Set only once the connection succeeds, so it is still null while the browser is connecting.
     */
    private MediaControllerCompat mMediaController;

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        mContext = context;
        mServiceClass = serviceClass;
    }

    public void onStart() {
        // A second onStart while a browser exists does not reconnect; the log line below runs
        // either way.
        if (mMediaBrowser == null) {
            mMediaBrowser = new MediaBrowserCompat(mContext, new ComponentName(mContext, mServiceClass),
                    mMediaBrowserConnectionCallback, null);
            mMediaBrowser.connect();
        }
        Log.d(TAG, "onStart: connecting to " + mServiceClass.getSimpleName());
    }

    public void onStop() {
        // Unregistering first stops the fan-out, so no further events reach the callback list
        // after onStop.
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
            mMediaController = null;
        }
        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
        }
        // Clearing the browser lets the next onStart build and connect a new one.
        mMediaBrowser = null;
        Log.d(TAG, "onStop: disconnected");
    }

    protected void onConnected(@NonNull MediaControllerCompat mediaController) {
    }

    protected void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
    }

    protected void onDisconnected() {
    }

    @NonNull
    protected final MediaControllerCompat getMediaController() {
        // Throws before onConnected has run and after onStop, for example when called right after
        // onStart.
        if (mMediaController == null) {
            throw new IllegalStateException("MediaController is null!");
        }
        return mMediaController;
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        if (callback != null) {
            // A callback added after connecting is brought up to date at once, with null values
            // skipped. One added earlier gets the initial values when the connection callback
            // runs.
            mCallbackList.add(callback);
            if (mMediaController != null) {
                MediaMetadataCompat metadata = mMediaController.getMetadata();
                if (metadata != null) {
                    callback.onMetadataChanged(metadata);
                }
                PlaybackStateCompat playbackState = mMediaController.getPlaybackState();
                if (playbackState != null) {
                    callback.onPlaybackStateChanged(playbackState);
                }
            }
        }
    }

    private class MediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            // The session token can only be read once connected, so the controller is built in
            // this callback.
            mMediaController = new MediaControllerCompat(mContext, mMediaBrowser.getSessionToken());
            mMediaController.registerCallback(mMediaControllerCallback);
            // These two calls push the starting values through the fan-out to every callback
            // registered so far. Either value may be null when the session has none.
            mMediaControllerCallback.onMetadataChanged(mMediaController.getMetadata());
            mMediaControllerCallback.onPlaybackStateChanged(mMediaController.getPlaybackState());
            // The subclass hook runs after the controller is attached and the initial state is
            // sent, and before the root is subscribed.
            MediaBrowserHelper.this.onConnected(mMediaController);
            // Children of the root arrive later through onChildrenLoaded.
            mMediaBrowser.subscribe(mMediaBrowser.getRoot(), mMediaBrowserSubscriptionCallback);
        }
    }

    private class MediaBrowserSubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            MediaBrowserHelper.this.onChildrenLoaded(parentId, children);
        }
    }

    private class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onMetadataChanged(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // Each callback first gets a null playback state, then onSessionDestroyed, and only
            // after that does the subclass's onDisconnected run.
            onPlaybackStateChanged(null);
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onSessionDestroyed();
            }
            MediaBrowserHelper.this.onDisconnected();
        }
    }
}
