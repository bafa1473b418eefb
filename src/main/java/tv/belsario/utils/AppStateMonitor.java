/*
 * Decides whether the app is in the foreground by counting started but not yet stopped activities,
 * and remembers the resumed activity. As activity lifecycle callbacks, it fires listener
 * notifications when the count goes from 0 to 1 on start or reaches 0 on stop. Those transitions
 * are skipped when the last stop came from a configuration change. Listeners hear the current
 * state as soon as they are added.
 */
package tv.belsario.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = AppStateMonitor.class.getSimpleName();
    private static AppStateMonitor appStateMonitor;
    /**
     * Incremented on each start and decremented on each stop; above zero means foreground.
     */
    private final AtomicInteger startedActivityCount = new AtomicInteger(0);
    /**
     * Weak so this monitor does not keep a finished activity in memory.
     */
    @Nullable
    private WeakReference<Activity> visibleActivityWeakRef;
    /**
     * Stays true until the first foreground notification.
     */
    private boolean isAppLaunching = true;
    /**
     * Only a stop updates this. On rotation the old activity stops (count 1 to 0) with it true, so
     * no background event; the new one starts (0 to 1) while it is still true, so no foreground
     * event.
     */
    private boolean isActivityChangingConfigurations = false;
    /**
     * Copy-on-write lets listeners be added or removed while a notification loop iterates.
     */
    private final CopyOnWriteArrayList<AppStateListener> mAppStateListeners = new CopyOnWriteArrayList<>();

    public static AppStateMonitor getInstance() {
        if (appStateMonitor == null) {
            appStateMonitor = new AppStateMonitor();
        }

        return appStateMonitor;
    }

    /**
     * Lets tests swap in another instance.
     */
    @VisibleForTesting
    public static void setInstance(AppStateMonitor instance) {
        appStateMonitor = instance;
    }

    private AppStateMonitor() {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount.getAndIncrement();
        // Only the start that brings the count to 1 counts as coming to the foreground.
        if (startedActivityCount.get() == 1 && !isActivityChangingConfigurations) {
            Logger.v(LOG_TAG, "App is in foreground!");
            isAppLaunching = false;
            notifyForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setVisibleActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        setVisibleActivity(null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount.getAndDecrement();
        isActivityChangingConfigurations = activity.isChangingConfigurations();

        if (startedActivityCount.get() == 0 && !isActivityChangingConfigurations) {
            Logger.v(LOG_TAG, "App is in background!");
            notifyBackground();
        }
    }

    /**
     * Clears the old reference first; a null from onActivityPaused leaves no visible activity
     * until the next resume.
     */
    private synchronized void setVisibleActivity(@Nullable Activity activity) {
        if (visibleActivityWeakRef != null) {
            visibleActivityWeakRef.clear();
            visibleActivityWeakRef = null;
        }
        if (activity != null) {
            visibleActivityWeakRef = new WeakReference<>(activity);
        }
    }

    @Nullable
    public synchronized Activity getVisibleActivity() {
        // Null when nothing is resumed or the activity has been collected.
        return visibleActivityWeakRef != null ? visibleActivityWeakRef.get() : null;
    }

    public boolean isAppLaunching() {
        return isAppLaunching;
    }

    public boolean isAppInForeground() {
        return startedActivityCount.get() > 0;
    }

    /**
     * The new listener gets the current state at once, e.g. added while two activities are
     * started, it receives onForeground immediately.
     */
    public void addListener(AppStateListener listener) {
        mAppStateListeners.add(listener);
        if (isAppInForeground()) {
            listener.onForeground();
        } else {
            listener.onBackground();
        }
    }

    public void removeListener(AppStateListener listener) {
        mAppStateListeners.remove(listener);
    }

    public void notifyForeground(Activity activity) {
        // Listeners are called in the order they were added.
        for (AppStateListener asl : mAppStateListeners) {
            Logger.v(LOG_TAG, "Notifying: " + asl + "app is in foreground!");
            asl.onForeground();
        }
    }

    public void notifyBackground() {
        for (AppStateListener asl : mAppStateListeners) {
            Logger.v(LOG_TAG, "Notifying: " + asl + "app is in background!");
            asl.onBackground();
        }
    }

    /**
     * These remaining lifecycle callbacks do nothing; the interface requires them.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
