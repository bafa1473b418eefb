/*
 * Callbacks for the app moving to the foreground or the background.
 */
package tv.belsario.utils;

public interface AppStateListener {

    void onForeground();

    void onBackground();
}
