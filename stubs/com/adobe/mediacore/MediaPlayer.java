// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: the media player the app drives.
package com.adobe.mediacore;

import android.view.View;

public interface MediaPlayer {
    enum Visibility { VISIBLE, INVISIBLE }

    /** Seek target meaning the live edge of a live stream. */
    long LIVE_POINT = -2;

    void addEventListener(MediaPlayerEvent event, EventListener listener);

    void removeEventListener(MediaPlayerEvent event, EventListener listener);

    void replaceCurrentResource(MediaResource resource, MediaPlayerItemConfig config);

    void prepareToPlay(long position);

    void play();

    void pause();

    void seek(long position);

    void reset();

    void release();

    MediaPlayerStatus getStatus();

    /** Content position in milliseconds. */
    long getCurrentTime();

    /** Content duration in milliseconds, or -1 for a live stream. */
    long getDuration();

    View getView();

    void setVolume(int volume);

    void setCCVisibility(Visibility visibility);

    Visibility getCCVisibility();
}
