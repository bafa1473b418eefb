/*
 * Exercises the Settings screen, which each test first opens as a user would, from the home
 * screen's menu. Each test uses a fresh Authentication that knows one provider, whose logo URL
 * points at the feed run's server. The helpers act for the user: tap clicks a preference row,
 * while ProviderPages.open and back move through the screens Settings starts. back pauses and
 * resumes Settings around each returned result, so its result handling runs as it would on a
 * device. The tests then read the TV provider summary, the loader image and the Facebook checkbox.
 */
package com.valdano.trutv;

import static com.valdano.trutv.activity.ConversationPostActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.ListView;

import com.lanvenix.facebook.FacebookUtil;
import com.valdano.android.adobe.Authentication;
import com.valdano.socialserver.SocialServer;
import com.valdano.trutv.activity.ConversationPostFacebookTest;
import com.valdano.trutv.activity.HomeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings, opened from the home screen's menu: the TV provider's sign-in and sign-out pages, a cancelled picker, Facebook. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {
    /**
     * feeds is created first in setup because the provider config written next embeds its server's
     * logo URL.
     */
    private FeedRun feeds;
    private ActivityController<UserPreferences> controller;
    private UserPreferences settings;

    @Before
    public void openSettings() throws Exception {
        feeds = new FeedRun();
        // Resets the Authentication singleton so that a new instance reads the config written
        // next.
        Field instance = Authentication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), Authentication.MVPD_CONFIG_FILE).toPath(),
            ("{\"providers\":[{\"id\":\"Cablevista\",\"displayName\":\"Cablevista\",\"logoUrl\":\""
                + feeds.server.url("logo", "") + "\"}]}").getBytes(StandardCharsets.UTF_8));
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menuButton).performClick();
        // The fifth item of the menu dialog starts the screen that is then built as Settings from
        // the started intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        controller = Robolectric.buildActivity(UserPreferences.class, shadowOf(home).getNextStartedActivity()).setup();
        settings = controller.get();
        // Lets the work Settings posted while starting run before a test taps anything.
        ShadowLooper.idleMainLooper();
    }

    @After public void stopFeeds() { feeds.stop(); }

    /** Taps a row of Settings: 0 TV Provider, 1 Facebook. */
    private void tap(int row) {
        shadowOf(settings.getListView()).performItemClick(row);
        ShadowLooper.idleMainLooper();
    }

    /** Settings pauses for the screen it started, gets its result and resumes. */
    private void back(Activity screen) {
        // Settings is paused before the other screen's result reaches it and resumed afterwards,
        // matching the order Android uses when a started screen returns.
        controller.pause();
        ProviderPages.back(settings, screen);
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    /** TV Provider, then Cablevista in the picker: the provider's sign-in page. */
    private Activity providerPage() throws Exception {
        tap(0);
        ListView list = ((ListActivity) ProviderPages.open(settings)).getListView();
        // Clicks position 1, passing that row's own view as the list would. The picker is then
        // closed with its result through back.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        back((Activity) list.getContext());
        // Returns the screen Settings starts next, the provider's sign-in page.
        return ProviderPages.open(settings);
    }

    private String tvProvider() {
        // Returns the TV provider preference's summary, the text the user sees, which changes with
        // the sign-in state.
        return settings.findPreference(settings.getString(R.string.auth_key)).getSummary().toString();
    }

    @Test
    public void signsInThroughTheProviderPageAndOutThroughTheSignOutPage() throws Exception {
        back(ProviderPages.play(providerPage(), true));
        assertEquals("Click to sign out of your TV provider", tvProvider());
        // The loader image is shown while signed in and hidden again after sign-out.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.loaderImageView).getVisibility());

        tap(0);
        Activity signOut = ProviderPages.open(settings);
        // While signed in, tapping the same row starts a page whose request extra is logout.
        assertEquals("logout", signOut.getIntent().getStringExtra("request"));
        back(ProviderPages.play(signOut, false));
        assertEquals("Click to sign in with your TV provider", tvProvider());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.loaderImageView).getVisibility());
    }

    @Test
    public void backOnThePickerOrTheProviderPageLeavesSettingsOpenSignedOut() throws Exception {
        tap(0);
        Activity picker = ProviderPages.open(settings);
        picker.onBackPressed();
        back(picker);
        // Backing out of the picker must not close Settings.
        assertFalse(settings.isFinishing());

        Activity page = providerPage();
        page.onBackPressed();
        back(page);
        // Backing out of the provider page leaves the summary at its signed-out text.
        assertEquals("Click to sign in with your TV provider", tvProvider());
    }

    @Test
    public void facebookSignInSticksAndASecondTapSignsOut() throws Exception {
        SocialServer server = new SocialServer();
        // The social server is started and the clients are pointed at it before the Facebook row
        // is tapped.
        server.pointClientsAt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        CheckBoxPreference facebook = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.facebook_key));
        try {
            tap(1);
            ConversationPostFacebookTest.signInToFacebook(server, settings, "Jane Viewer");
            // Sign-in completes asynchronously, so the test waits until the stored user name
            // matches before checking the box.
            waitFor(() -> "Jane Viewer".equals(FacebookUtil.getUsername(settings)));
            assertTrue(facebook.isChecked());
            tap(1);
            // A second tap on the checked row signs out, and the box clears asynchronously as
            // well.
            waitFor(() -> !facebook.isChecked());
        } finally {
            // Runs in finally so the social server stops even when an assertion fails.
            server.stop();
        }
    }
}
