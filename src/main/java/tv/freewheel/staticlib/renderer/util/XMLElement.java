package tv.freewheel.staticlib.renderer.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds a tree of elements and writes it to an XmlSerializer; attributes are kept in a TreeMap,
 * so they are always written in key order rather than insertion order.
 */
public class XMLElement {
    private String name;
    private TreeMap<String, String> attributes;
    private String value;
    private ArrayList<XMLElement> children;
    
    /**
     * XMLElement, represents an XML element.
     * 
     * @param name the name of this XML element.
     */
    public XMLElement(String name) {
        this.name = name;
        this.attributes = new TreeMap<String, String>();
        this.children = new ArrayList<XMLElement>();
    }
    
    /**
     * Sets an attribute.
     * 
     * @param name name of the attribute.
     * @param value value of the attribute.
     */
    public void setAttribute(String name, String value) {
        // Null values, null names and blank names are dropped silently; setting an existing name
        // replaces its value.
        if (name != null && value != null && name.trim().length() != 0) {
            this.attributes.put(name, value);
        }
    }

    public void setAttribute(String name, int value) {
        setAttribute(name, String.valueOf(value));
    }

    public void setAttribute(String name, int value, boolean discardIfZero) {
        // With discardIfZero, negative values are dropped too, not just zero; for example -1 is
        // not written.
        if (!discardIfZero || value > 0) {
            setAttribute(name, value);
        }
    }

    public void setAttribute(String name, boolean value) {
        setAttribute(name, String.valueOf(value));
    }

    public void setAttribute(String name, double value) {
        setAttribute(name, String.valueOf(value));
    }

    public void setAttribute(String name, double value, boolean discardIfZero) {
        // Written as !(value <= 0) so that NaN is kept: NaN <= 0 is false, so NaN still passes,
        // while 0.0 and negatives are dropped.
        if (!discardIfZero || !(value <= 0)) {
            setAttribute(name, value);
        }
    }
    
    /**
     * Sets the inner text of the XML element directly.
     * 
     * @param text inner text.
     */
    public void setText(String text) {
        // Null means no text node is written; an empty string still produces a text call.
        this.value = text;
    }
    
    /**
     * Appends a child element.
     * 
     * @param element the child element; null is ignored.
     */
    public void appendChild(XMLElement element) {
        if (element != null) {
            this.children.add(element);
        }
    }
    
    /**
     * Writes the start tag, then attributes, then text, then children, then the end tag; the
     * serializer only accepts attributes before any content, so this order must be kept.
     */
    public void toXML(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", this.name);
        
        Iterator<String> i = this.attributes.keySet().iterator();
        while (i.hasNext()) {
            String key =  i.next();
            serializer.attribute("", key, attributes.get(key));
        }
        
        if (this.value != null) {
            serializer.text(value);
        }
        
        Iterator<XMLElement> j = this.children.iterator();
        while (j.hasNext()) {
            // Children are written depth-first in the order they were appended.
            j.next().toXML(serializer);
        }
        
        serializer.endTag("", this.name);
    }
}
