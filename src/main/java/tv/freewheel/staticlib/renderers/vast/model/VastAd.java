/*
 * A plain holder; the constructor starts creatives as an empty list rather than null.
 */
package tv.freewheel.staticlib.renderers.vast.model;

import java.util.ArrayList;

/**
 * A VAST ad and its creatives.
 */
public class VastAd {
    public ArrayList<Creative> creatives;

    public VastAd() {
        this.creatives = new ArrayList<Creative>();
    }
}
