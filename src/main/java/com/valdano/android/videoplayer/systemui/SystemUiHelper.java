/*
 * Hides and shows an Activity's system bars through one of several API-level implementations,
 * chosen once in the constructor, and runs delayed hides on the main thread. show, hide and
 * clearFlags each cancel a pending delayed hide first, so an earlier delayHide cannot undo a later
 * call. The implementations share the activity, level, flags and listener kept in
 * SystemUiHelperImpl, which also tracks whether the UI is showing and notifies the listener.
 */
package com.valdano.android.videoplayer.systemui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows and hides the system UI (status and navigation bars) of an Activity, choosing the
 * implementation that fits the device's API level.
 *
 * Levels: 0 low profile, 1 hide the status bar, 2 also hide the navigation bar, 3 immersive
 * (sticky when flag 2 is set).
 */
public class SystemUiHelper {

    /** Told when the system UI is shown or hidden. */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final SystemUiHelperImpl mImpl;
    /**
     * Bound to the main looper, so a delayed hide runs on the UI thread whatever thread called
     * delayHide.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance lets removeCallbacks cancel exactly the pending hide.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public SystemUiHelper(Activity activity, int level, int flags) {
        this(activity, level, flags, null);
    }

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        // Newest level is tested first, so each device gets the most recent implementation its API
        // level supports; e.g. API 18 gets the Jelly Bean one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImpl = new SystemUiHelperImplKK(activity, level, flags, listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mImpl = new SystemUiHelperImplJB(activity, level, flags, listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mImpl = new SystemUiHelperImplICS(activity, level, flags, listener);
        } else {
            mImpl = new SystemUiHelperImplHC(activity, level, flags, listener);
        }
    }

    public boolean isShowing() {
        return mImpl.isShowing();
    }

    public void show() {
        // A queued hide is dropped so it cannot hide the UI again right after it was shown.
        removeQueuedRunnables();
        mImpl.show();
    }

    public void hide() {
        removeQueuedRunnables();
        mImpl.hide();
    }

    /** Hides the system UI after the given delay, replacing any earlier delayed hide. */
    public void delayHide(long delayMillis) {
        removeQueuedRunnables();
        // Calling delayHide(3000) then delayHide(1000) hides once, one second after the second
        // call.
        mHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /** Clears every system UI flag set on the window's decor view and cancels a delayed hide. */
    public void clearFlags() {
        removeQueuedRunnables();
        mImpl.clearFlags();
    }

    private void removeQueuedRunnables() {
        // Only callbacks of this runnable are removed from the shared main-thread handler.
        mHandler.removeCallbacks(mHideRunnable);
    }

    /** State shared by the API-level implementations. */
    abstract static class SystemUiHelperImpl {
        final Activity mActivity;
        final int mLevel;
        final int mFlags;
        final OnVisibilityChangeListener mOnVisibilityChangeListener;
        /**
         * Starts true: the system UI counts as visible until a hide.
         */
        boolean mIsShowing = true;

        SystemUiHelperImpl(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
            mActivity = activity;
            mLevel = level;
            mFlags = flags;
            mOnVisibilityChangeListener = listener;
        }

        boolean isShowing() {
            return mIsShowing;
        }

        /**
         * The listener is told on every call, even when the value does not change.
         */
        void setIsShowing(boolean isShowing) {
            mIsShowing = isShowing;
            if (mOnVisibilityChangeListener != null) {
                mOnVisibilityChangeListener.onVisibilityChange(isShowing);
            }
        }

        abstract void show();

        abstract void hide();

        abstract void clearFlags();
    }
}
