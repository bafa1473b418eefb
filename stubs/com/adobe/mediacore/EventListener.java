// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: the base type of the media player's event listeners.
package com.adobe.mediacore;

public interface EventListener {
}
