package com.valdano.android.videoplayer.systemui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Ice Cream Sandwich 4.0 implementation for modern systemUI features on pre-Jelly Bean
 * devices.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class SystemUiHelperImplICS extends SystemUiHelperImplHC {
    /**
     * Level and flags are passed through unchanged; subclasses read them as mLevel and mFlags.
     */
    SystemUiHelperImplICS(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    /**
     * The test flag is the one bit whose absence from the reported visibility means the hidden
     * state was lost.
     */
    @Override
    protected int createTestFlags() {
        // level 2 and above also hides the navigation bar
        return mLevel >= 2 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    @Override
    protected int createHideFlags() {
        // level 2 and above also hides the navigation bar
        return mLevel >= 2 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE :
                View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    /**
     * Showing clears every flag, because SYSTEM_UI_FLAG_VISIBLE is zero.
     */
    @Override
    protected int createShowFlags() {
        return View.SYSTEM_UI_FLAG_VISIBLE;
    }
}
