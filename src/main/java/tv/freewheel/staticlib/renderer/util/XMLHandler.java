/*
 * Only the element's direct children are read; text nested inside child elements is not included.
 */
package tv.freewheel.staticlib.renderer.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the VAST model.
 */
public class XMLHandler {
    /** The text and CDATA children of the element, joined. */
    public static String getTextNodeValue(Element element) {
        StringBuilder text = new StringBuilder();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Element and comment children are skipped: <a>x<b>y</b>z</a> gives "xz", and an
            // element with no text children gives "".
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }
}
