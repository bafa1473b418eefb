/*
 * Slot and rendition are read from the ad; setClickThroughURL pairs a URL with an event name.
 */
package tv.freewheel.staticlib.renderers.interfaces;

import tv.freewheel.ad.interfaces.ISlot;

/**
 * The ad being rendered: its slot, its active rendition, and its click-through.
 */
public interface IAdInstance {
    ISlot getSlot();

    ICreativeRendition getActiveCreativeRendition();

    void setClickThroughURL(String url, String eventName);
}
