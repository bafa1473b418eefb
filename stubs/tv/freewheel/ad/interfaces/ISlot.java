/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.interfaces.ISlot, which isn't served: the ad
 * slot a renderer draws into, and that the player's FreeWheel ad managers play.
 */
package tv.freewheel.ad.interfaces;

import android.view.View;

public interface ISlot {
    /** The view the renderer adds its views to. */
    View getBase();

    int getWidth();

    int getHeight();

    int getTimePositionClass();

    String getCustomId();

    /** Position of the slot in the content, in seconds. */
    double getTimePosition();

    /** Duration of all the slot's ads, in seconds. */
    double getTotalDuration();

    /** Seconds played of the slot. */
    double getPlayheadTime();

    int getAdCount();

    void play();

    void pause();

    void resume();

    void stop();
}
