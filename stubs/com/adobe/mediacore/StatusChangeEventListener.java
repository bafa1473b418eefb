// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served.
package com.adobe.mediacore;

public interface StatusChangeEventListener extends EventListener {
    void onStatusChanged(MediaPlayerStatusChangeEvent event);
}
