/*
 * Holds one click entry whose type is fixed at construction. Its id and URL come later from parse.
 */
package tv.freewheel.staticlib.renderers.vast.model;

import org.w3c.dom.Element;

import tv.freewheel.staticlib.renderer.util.XMLHandler;

public class VideoClick {
    public String id;
    public String url;
    public String type;

    public VideoClick(String type) {
        this.type = type;
    }

    public String toString() {
        return String.format("[VideoClick type=%s id=%s url=%s]", this.type, this.id, this.url);
    }

    /**
     * Always returns true. The id changes only when the attribute exists; otherwise it stays null
     * on a new instance.
     */
    public boolean parse (Element node) {
        boolean ret = true;

        if (node.hasAttribute("id")) this.id = node.getAttribute("id");
        this.url = XMLHandler.getTextNodeValue(node);

        return ret;
    }
}
