/*
 * A single method; the int it receives is one of the host's activity callback codes.
 */
package tv.freewheel.staticlib.renderers.interfaces;

/**
 * Told by the host of the lifecycle callbacks of the context activity (IConstants.ACTIVITY_CALLBACK_*).
 */
public interface IActivityCallbackListener {
    void onActivityCallback(int activityCallback);
}
