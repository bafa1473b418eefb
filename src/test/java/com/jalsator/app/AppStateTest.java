/*
 * Drives BaseActivity instances through Robolectric and records each AppStateEvent posted on
 * AppState's Otto bus. Switching between activities must keep a single session, while going to the
 * background, coming back and finishing must post PAUSED, RESUMED and CLOSING in that order.
 */
package com.jalsator.app;

import static org.junit.Assert.*;

import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    @Test
    public void sessionStartsPausesResumesAndClosesWithTheActivities() {
        // AppState's statics outlive a test, so they are reset first; otherwise state left by an
        // earlier test could change which events are posted.
        AppState.k_started = false;
        AppState.k_pausing = false;
        AppState.k_state = AppStateType.UNINITIALIZED;
        final List<AppStateType> states = new ArrayList<>();
        Object recorder = new Object() {
            // Otto finds this method by its @Subscribe annotation and its AppStateEvent parameter.
            @Subscribe public void onChanged(AppStateEvent e) { states.add(e.state); }
        };
        AppState.instance().changed().register(recorder);
        try {
            ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
            ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class);
            // moving to another activity of the app keeps the session going
            first.pause();
            // The second activity starts before the first stops, so the app never looks
            // backgrounded and no PAUSED is posted.
            second.setup();
            first.stop();
            assertEquals("[STARTED]", states.toString());
            // home pressed: to the background and back
            second.pause().stop();
            assertEquals(ActivityLifeCycleState.STOPPED, second.get().getLifeCycleState());
            second.restart().resume();
            assertEquals("[STARTED, PAUSED, RESUMED]", states.toString());
            second.get().finish();
            second.pause().stop().destroy();
            assertEquals("[STARTED, PAUSED, RESUMED, CLOSING]", states.toString());
        } finally {
            AppState.instance().changed().unregister(recorder);
        }
    }
}
