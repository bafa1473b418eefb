/*
 * Holds one impression read from an XML element, taking its id attribute and trimmed text content
 * as the URL.
 */
package tv.freewheel.staticlib.renderers.vast.model;

import org.w3c.dom.Element;

import tv.freewheel.staticlib.renderer.util.XMLHandler;

public class Impression {
    public String id;
    public String url;

    public String toString() {
        return String.format("[Impression id=%s url=%s]", this.id, this.url);
    }

    /**
     * Does no validation and always returns true.
     */
    public boolean parse (Element node) {
        boolean ret = true;

        this.id = node.getAttribute("id");
        this.url = XMLHandler.getTextNodeValue(node).trim();

        return ret;
    }
}
