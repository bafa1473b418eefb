/*
 * The renderer's one handle on its host. It reads the ad, parameters, activity and location from
 * here, and reports back through dispatchEvent and setRendererCapability.
 */
package tv.freewheel.staticlib.renderers.interfaces;

import android.app.Activity;
import android.location.Location;

import java.util.HashMap;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * What the host hands a renderer: the ad it renders, its parameters, the activity, and where its
 * events go.
 */
public interface IRendererContext {
    IConstants getConstants();

    IAdInstance getAdInstance();

    Activity getActivity();

    /** The parameter's value (a String, or a number), or null when it is not set. */
    Object getParameter(String name);

    /** The user's location, or null when the host has none. */
    Location getLocation();

    void dispatchEvent(String eventName);

    void dispatchEvent(String eventName, HashMap<String, Object> details);

    void setRendererCapability(String eventName, int status);

    /**
     * Lets the renderer follow the activity's lifecycle through IActivityCallbackListener.
     */
    void addOnActivityCallbackListener(IActivityCallbackListener listener);
}
