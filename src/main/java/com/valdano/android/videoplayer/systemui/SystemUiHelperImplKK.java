/*
 * Kitkat variant of the Jelly Bean helper that changes only how hide flags are built: it starts
 * from the superclass hide flags and, at one level, ORs in an immersive flag.
 */
package com.valdano.android.videoplayer.systemui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 *  Kitkat 4.4 implementation for modern systemUI features.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class SystemUiHelperImplKK extends SystemUiHelperImplJB {
    SystemUiHelperImplKK(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createHideFlags() {
        int flags = super.createHideFlags();
        // level 3 adds immersive mode, sticky when flag 2 is set
        if (mLevel == 3) {
            // Example: mFlags 6 has bit 2 set, so 6 & 2 is 2 and the sticky flag is used; mFlags 1
            // gives 0 and plain immersive.
            flags |= ((mFlags & 2) != 0) ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        return flags;
    }
}
