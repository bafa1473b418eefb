/*
 * Shows and hides the system bars by writing visibility flags to the window's decor view, and
 * turns the system's visibility reports back into a showing state through setIsShowing. Subclasses
 * change only the three create methods. The bit returned by createTestFlags must be one that
 * createHideFlags sets, or a hide would be reported as shown.
 */
package com.valdano.android.videoplayer.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Base of the flag-driven implementations: sets the flags the subclasses build on the window's
 * decor view and follows the visibility the system reports back.
 */
class SystemUiHelperImplHC extends SystemUiHelper.SystemUiHelperImpl
        implements View.OnSystemUiVisibilityChangeListener {

    final View mDecorView;

    SystemUiHelperImplHC(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
        mDecorView = activity.getWindow().getDecorView();
        // Registering in the constructor means every later flag change, including ones the system
        // makes itself, comes back through onSystemUiVisibilityChange.
        mDecorView.setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    void show() {
        mDecorView.setSystemUiVisibility(createShowFlags());
    }

    @Override
    void hide() {
        mDecorView.setSystemUiVisibility(createHideFlags());
    }

    @Override
    void clearFlags() {
        // Zero clears every bit, including any layout bits a subclass added in its create methods.
        mDecorView.setSystemUiVisibility(0);
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Only the tested bit decides. With the base mask, a report carrying the low-profile bit
        // counts as hidden, and any report without it counts as shown, whatever other bits it has.
        if ((visibility & createTestFlags()) != 0) {
            onSystemUiHidden();
        } else {
            onSystemUiShown();
        }
    }

    protected void onSystemUiShown() {
        setIsShowing(true);
    }

    protected void onSystemUiHidden() {
        setIsShowing(false);
    }

    protected int createShowFlags() {
        return View.SYSTEM_UI_FLAG_VISIBLE;
    }

    protected int createHideFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    protected int createTestFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
}
