// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: the events a MediaPlayer dispatches to the listeners added for them.
package com.adobe.mediacore;

public enum MediaPlayerEvent {
    STATUS_CHANGED,
    TIMED_METADATA_AVAILABLE,
    AD_BREAK_START,
    AD_BREAK_COMPLETE,
    AD_START,
    AD_COMPLETE
}
