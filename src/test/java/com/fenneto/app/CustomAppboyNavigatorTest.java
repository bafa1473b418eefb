/*
 * Checks that the navigator the app registered with Appboy routes URIs in two ways, by inspecting
 * the intents started from a bare activity.
 */
package com.fenneto.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.appboy.IAppboyNavigator;
import com.appboy.ui.AppboyNavigator;
import com.appboy.ui.actions.UriAction;
import com.valdano.trutv.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAppboyNavigatorTest {
    @Test
    public void theAppHandsAppboyItsNavigatorThatOpensBranchLinksOnTheMainScreenAndOtherLinksTheDefaultWay() {
        // A bare activity is enough: the navigator only needs something to start intents from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAppboyNavigator navigator = AppboyNavigator.getAppboyNavigator(); // handed over by WatchTruTvApplication
        assertTrue(navigator instanceof CustomAppboyNavigator);

        // A branch link goes to HomeActivity, with the link in the "branch" extra and
        // branch_force_new_session set to true.
        navigator.gotoUri(activity, new UriAction(Uri.parse("https://trutv.app.link/jokers")));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://trutv.app.link/jokers", main.getStringExtra("branch"));
        assertTrue(main.getBooleanExtra("branch_force_new_session", false));

        // Any other link is opened with a plain ACTION_VIEW intent that carries the URI as its
        // data.
        navigator.gotoUri(activity, new UriAction(Uri.parse("https://www.trutv.com/shows")));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://www.trutv.com/shows", other.getDataString());
    }
}
