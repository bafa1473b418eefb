/*
 * Holds tracking and non-linear lists. The constructor creates both empty, so they start non-null.
 */
package tv.freewheel.staticlib.renderers.vast.model;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class NonLinearAds {
    public ArrayList <Tracking> trackingEvents;
    public ArrayList <NonLinear> nonLinears;

    public NonLinearAds() {
        this.trackingEvents = new ArrayList <Tracking> ();
        this.nonLinears = new ArrayList <NonLinear> ();
    }

    /**
     * Reads nothing from the node and always returns false.
     */
    public boolean parse (Element node) {
        boolean ret = false;

        return ret;
    }
}
