// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: the states of a MediaPlayer.
package com.adobe.mediacore;

public enum MediaPlayerStatus {
    IDLE,
    INITIALIZING,
    INITIALIZED,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETE,
    ERROR,
    RELEASED
}
