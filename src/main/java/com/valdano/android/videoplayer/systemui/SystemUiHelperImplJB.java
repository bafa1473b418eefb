/*
 * Adds layout and fullscreen bits to the parent's flags according to mLevel. Level 0 leaves the
 * parent's flags unchanged. Level 1 adds the stable and fullscreen layout bits, plus the status
 * bar's FULLSCREEN bit on hide. Level 2 also lays content out under the navigation bar.
 */
package com.valdano.android.videoplayer.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Jelly Bean 4.1 implementation: lays the content out behind the bars and, from level 1, hides
 * the status bar as well.
 */
class SystemUiHelperImplJB extends SystemUiHelperImplICS {

    SystemUiHelperImplJB(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createShowFlags() {
        int flags = super.createShowFlags();
        if (mLevel >= 1) {
            // Show keeps the same layout bits that hide sets, so the two states differ only in the
            // bar-hiding bits. For example, level 2 shows with STABLE, LAYOUT_FULLSCREEN and
            // LAYOUT_HIDE_NAVIGATION.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (mLevel >= 2) flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return flags;
    }

    @Override
    protected int createHideFlags() {
        int flags = super.createHideFlags();
        if (mLevel >= 1) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (mLevel >= 2) flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return flags;
    }

    @Override
    protected int createTestFlags() {
        // At level 1 the FULLSCREEN bit is the one tested, because that level hides the status
        // bar; every other level uses the parent's mask.
        return mLevel == 1 ? View.SYSTEM_UI_FLAG_FULLSCREEN : super.createTestFlags();
    }
}
