/*
 * Checks that MobileCacheAdvertisingIdClient, listening to AppStateMonitor, reads the ad id and
 * limit-ad-tracking choice from the session model when the app comes to the foreground. After that
 * it answers from its cache. The test swaps in a fresh monitor with a recording listener and a
 * session model that records each read. The call list then shows the order of state changes and
 * reads across one start and stop of a screen. awaitBackground lets queued background work finish
 * before each check.
 */
package tv.belsario.utils.ads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.belsario.utils.AppStateListener;
import tv.belsario.utils.AppStateMonitor;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.model.session.app.AppSessionModel;

@RunWith(RobolectricTestRunner.class)
public class MobileCacheAdvertisingIdClientTest {
    @Test
    public void foregroundFetchesTheAdIdOnceAndTheCacheServesIt() throws Exception {
        awaitBackground(); // fetches that earlier screens of the process started
        final List<String> calls = new ArrayList<>();
        AppSessionModel.setInstance(new AppSessionModel() {
            // Each read is recorded with its platform argument, so any repeated read would show in
            // the list.
            @Override public String getLimitAdTracking(String platform) { calls.add("limit " + platform); return "false"; }
            @Override public String getDeviceIDFAWithUpperCase(String platform) { calls.add("idfa " + platform); return "38400000-8CF0-11BD-B23E-10B96E40000D"; }
        });
        Application app = RuntimeEnvironment.getApplication();
        app.unregisterActivityLifecycleCallbacks(AppStateMonitor.getInstance()); // the app's, with the client
        AppStateMonitor.setInstance(null);
        // getInstance now returns this new monitor, which listenForAppStateChanges attaches to
        // below.
        app.registerActivityLifecycleCallbacks(AppStateMonitor.getInstance());
        AppStateMonitor.getInstance().addListener(new AppStateListener() {
            public void onForeground() { calls.add("foreground"); }
            public void onBackground() { calls.add("background"); }
        });
        MobileCacheAdvertisingIdClient client = MobileCacheAdvertisingIdClient.getInstance();
        client.listenForAppStateChanges();
        // Nothing fetched yet, so the cache answers UNKNOWN.
        assertEquals("UNKNOWN", client.getDeviceIDFA());

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Waits for the fetch that coming to the foreground started.
        awaitBackground();
        assertEquals("38400000-8CF0-11BD-B23E-10B96E40000D", client.getDeviceIDFA());
        // A second read that doesn't reach the session model: the list holds a single idfa entry.
        assertEquals("38400000-8CF0-11BD-B23E-10B96E40000D", client.getDeviceIDFA());
        assertEquals("false", client.getLimitAdTracking());
        screen.pause().stop();

        // The first background comes from adding the listener; the fetch follows foreground and
        // reads limit before idfa.
        assertEquals("[background, foreground, limit android, idfa android, background]", calls.toString());
    }

    /**
     * Queues a no-op task on AsyncManager's background and waits up to five seconds for it to run.
     */
    private static void awaitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncManager.runInBackground(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
