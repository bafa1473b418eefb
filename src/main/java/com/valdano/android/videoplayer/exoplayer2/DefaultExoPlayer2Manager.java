/*
 * Plays a playable's URL by wrapping it in a MediaItem and letting ExoPlayer's default media
 * source factory choose the source type from that item.
 */
package com.valdano.android.videoplayer.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.valdano.android.videoplayer.playable.Playable;

/**
 * The ExoPlayer 2 manager for plain playables: the playable's URL is played through the default
 * media source factory (progressive streams, and adaptive ones whose ExoPlayer module is present).
 */
public class DefaultExoPlayer2Manager extends ExoPlayer2Manager {

    public DefaultExoPlayer2Manager(@NonNull Context context, @Nullable ViewGroup parent) {
        super(context, parent);
    }

    public DefaultExoPlayer2Manager(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected MediaSource buildMediaSource(@NonNull Playable playable) {
        // The playable id becomes the media id, and the URL string is parsed as it stands.
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(playable.getUrl()))
                .setMediaId(playable.getId())
                .build();
        // The default data source built on the context reads network, file, asset and content
        // URIs; the factory then chooses a progressive or an adaptive source for the item.
        return new DefaultMediaSourceFactory(new DefaultDataSource.Factory(getContext())).createMediaSource(mediaItem);
    }
}
