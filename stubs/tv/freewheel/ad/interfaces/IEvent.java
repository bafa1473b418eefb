/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.interfaces.IEvent, which isn't served: an
 * event an ad context dispatches, with its data keyed by the IConstants INFO_KEY_ names.
 */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {
    String getType();

    HashMap<String, Object> getData();
}
