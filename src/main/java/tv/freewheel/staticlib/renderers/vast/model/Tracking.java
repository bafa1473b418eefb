/*
 * Holds one tracking entry from an XML element, taking its event attribute and text content as the
 * URL.
 */
package tv.freewheel.staticlib.renderers.vast.model;

import org.w3c.dom.Element;

import tv.freewheel.staticlib.renderer.util.XMLHandler;

public class Tracking {
    public String event;
    public String url;

    public String toString() {
        return String.format("[Tracking event=%s url=%s]", this.event, this.url);
    }

    public boolean parse (Element node) {
        boolean ret = true;

        this.event = node.getAttribute("event");
        // Stored as returned without trimming, so surrounding whitespace stays in the URL.
        this.url = XMLHandler.getTextNodeValue(node);

        return ret;
    }

}
