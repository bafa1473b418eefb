/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.interfaces.ISlot, which isn't served: the ad
 * slot a renderer draws into.
 */
package tv.freewheel.ad.interfaces;

import android.view.View;

public interface ISlot {
    /** The view the renderer adds its views to. */
    View getBase();

    int getWidth();

    int getHeight();

    int getTimePositionClass();
}
