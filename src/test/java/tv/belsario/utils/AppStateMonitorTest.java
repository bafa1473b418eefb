/*
 * Checks AppStateMonitor as the activity lifecycle callbacks that track visibility. The app
 * registers the monitor on its own, so a started activity becomes its visible activity. Listeners
 * hear when the app goes to the foreground or background, but not when a rotation recreates the
 * activity.
 */
package tv.belsario.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStateMonitorTest {
    @Test
    public void theAppRegistersTheMonitorForItsActivities() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertSame(screen.get(), AppStateMonitor.getInstance().getVisibleActivity());
    }

    @Test
    public void rotationIsNeitherBackgroundNorForeground() {
        // Drops the shared instance so getInstance creates a new monitor, which is registered by
        // hand below.
        AppStateMonitor.setInstance(null);
        AppStateMonitor monitor = AppStateMonitor.getInstance();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(monitor);
        final List<String> calls = new ArrayList<>();
        AppStateListener listener = new AppStateListener() {
            public void onForeground() { calls.add("foreground"); }
            public void onBackground() { calls.add("background"); }
        };
        monitor.addListener(listener);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity is recreated for the new configuration, and the expected calls show no
        // background or foreground for it.
        screen.configurationChange(landscape);
        assertTrue(monitor.isAppInForeground());
        screen.pause().stop();
        monitor.removeListener(listener);
        // The first background comes before any activity starts, so the listener is told the
        // current state when it is added.
        assertEquals("[background, foreground, background]", calls.toString());
    }
}
