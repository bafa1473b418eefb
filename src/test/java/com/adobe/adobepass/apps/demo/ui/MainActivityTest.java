/*
 * Each test rebuilds the sign-in service and the MVPD config, starts the demo MainActivity, and
 * drives it through the picker activities by hand. Robolectric only records a started activity; it
 * neither runs it nor delivers its result. So the helpers build each picker from the recorded
 * intent and feed its result back to main. openPicker, choose, signIn and signOut chain these
 * steps, and the tests then check button text, visibility and toasts.
 */
package com.adobe.adobepass.apps.demo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.adobepass.apps.demo.R;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.ui.TvePickerDarkPhaseActivity;
import com.valdano.android.adobe.ui.TvePickerLoginActivity;
import com.valdano.android.adobe.ui.TvePickerPrimaryListActivity;
import com.valdano.trutv.ProviderPages;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The demo screen signs in through the provider picker and the provider's page, with the providers of the run's MVPD config. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Four providers: AirDish, Cablevista and Dusk TV are primary and Zeta is not. Cablevista and
     * Zeta list TNT, AirDish lists no resources, and Dusk has none and is marked darkPhase.
     */
    private static final String CONFIG = "{\"providers\":["
            + "{\"id\":\"Cablevista\",\"displayName\":\"Cablevista\",\"primary\":true,\"primaryOrder\":2,\"countries\":[\"us\"],\"resources\":[\"TNT\"]},"
            + "{\"id\":\"AirDish\",\"displayName\":\"AirDish\",\"primary\":true,\"primaryOrder\":1,\"countries\":[\"us\"],\"resources\":[]},"
            + "{\"id\":\"Zeta\",\"displayName\":\"Zeta Cable\",\"countries\":[\"us\"],\"resources\":[\"TNT\"]},"
            + "{\"id\":\"Dusk\",\"displayName\":\"Dusk TV\",\"primary\":true,\"primaryOrder\":3,\"countries\":[\"us\"],\"darkPhase\":true}"
            + "]}";

    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Each test starts from a fresh sign-in service, as a new app process would.
        Field instance = Authentication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Written before the activity is built, so its setup reads these providers instead of any
        // earlier file.
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), Authentication.MVPD_CONFIG_FILE);
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(CONFIG.getBytes(StandardCharsets.UTF_8));
        }
        // setup() takes the activity through create, start and resume; idling the looper then runs
        // whatever it posted before a test looks at it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private Button button(int id) {
        return (Button) main.findViewById(id);
    }

    private TvePickerPrimaryListActivity openPicker() {
        button(R.id.loginLogout).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity consumes the recorded intent, so a later check sees only
        // activities started after this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TvePickerPrimaryListActivity.class.getName(), intent.getComponent().getClassName());
        // Built from that very intent, so the picker receives any extras main put in it.
        return Robolectric.buildActivity(TvePickerPrimaryListActivity.class, intent).setup().get();
    }

    private static List<String> names(Activity picker) {
        ListView list = (ListView) picker.findViewById(com.valdano.android.adobe.ui.R.id.tve_picker_list);
        List<String> names = new ArrayList<>();
        // Relies on each adapter item's toString being the provider's display name, as the
        // expected lists show.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(String.valueOf(list.getAdapter().getItem(i)));
        return names;
    }

    private void choose(Activity picker, String name) {
        ListView list = (ListView) picker.findViewById(com.valdano.android.adobe.ui.R.id.tve_picker_list);
        int position = names(picker).indexOf(name);
        list.performItemClick(null, position, position);
        ShadowActivity shadow = shadowOf(picker);
        // A chosen row must finish the picker, or its result would never reach main.
        assertTrue(picker.isFinishing());
        // The request intent names the picker class, so Robolectric matches it to main's pending
        // request and hands over the picker's result code and data.
        shadowOf(main).receiveResult(new Intent(main, picker.getClass()), shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private void signIn(String name) throws Exception {
        choose(openPicker(), name);
        // After the picker step, the provider page's part is handed to ProviderPages.signIn.
        ProviderPages.signIn(main);
    }

    private void signOut() {
        // While signed in, this button signs out, as the Logout label in the sign-in test shows.
        button(R.id.loginLogout).performClick();
        ShadowLooper.idleMainLooper();
        ProviderPages.play(main, false);
    }

    @Test
    public void pickerShowsTheConfiguredProviders() {
        assertEquals("Adobe is initialized", ((TextView) main.findViewById(R.id.statusText)).getText().toString());
        TvePickerPrimaryListActivity picker = openPicker();
        // Zeta is not primary, so only three providers appear; the order AirDish, Cablevista, Dusk
        // TV matches primaryOrder 1, 2, 3.
        assertEquals("[AirDish, Cablevista, Dusk TV]", names(picker).toString());
        // The show-all button adds the non-primary provider, listed under its display name Zeta
        // Cable.
        picker.findViewById(com.valdano.android.adobe.ui.R.id.tve_picker_all).performClick();
        assertEquals("[AirDish, Cablevista, Dusk TV, Zeta Cable]", names(picker).toString());
    }

    @Test
    public void signInThenAuthorizationIsAnswered() throws Exception {
        signIn("Cablevista");
        assertEquals("Logout", button(R.id.loginLogout).getText().toString());
        assertEquals(View.VISIBLE, button(R.id.authZ).getVisibility());
        button(R.id.authZ).performClick();
        ShadowLooper.idleMainLooper();
        // Cablevista's resources include TNT, so the authorization click ends in a toast starting
        // with "token=".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("token="));
    }

    @Test
    public void signOutReturnsToSignedOut() throws Exception {
        signIn("Cablevista");
        signOut();
        // Signing out restores the Login label and hides the authorization button again.
        assertEquals("Login", button(R.id.loginLogout).getText().toString());
        assertEquals(View.GONE, button(R.id.authZ).getVisibility());
    }

    @Test
    public void aResourceTheProviderLacksIsRefused() throws Exception {
        signIn("AirDish");
        button(R.id.authZ).performClick();
        ShadowLooper.idleMainLooper();
        // AirDish's resource list is empty, so the same TNT request fails, and the toast joins the
        // failure name, resource and description with "|".
        assertEquals("tokenRequestFailed|resourceId=TNT|errorDescription=AirDish does not include TNT.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDarkPhaseProviderShowsItsScreenAndDoesNotSignIn() {
        // Dusk TV is marked darkPhase, so choosing it opens the dark-phase screen instead of
        // signing in.
        choose(openPicker(), "Dusk TV");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TvePickerDarkPhaseActivity.class.getName(), intent.getComponent().getClassName());
        Activity dark = Robolectric.buildActivity(TvePickerDarkPhaseActivity.class, intent).setup().get();
        // Choosing another provider there sends main back to the primary picker while it stays
        // signed out.
        dark.findViewById(com.valdano.android.adobe.ui.R.id.tve_dark_phase_other).performClick();
        shadowOf(main).receiveResult(intent, shadowOf(dark).getResultCode(), shadowOf(dark).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Login", button(R.id.loginLogout).getText().toString());
        assertEquals(TvePickerPrimaryListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastProviderSignsInAgainWithoutThePicker() throws Exception {
        signIn("AirDish");
        signOut();
        button(R.id.loginLogout).performClick();
        ShadowLooper.idleMainLooper();
        // peek leaves the intent queued; main goes straight to the login page for the last
        // provider and skips the picker.
        assertEquals(TvePickerLoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        ProviderPages.signIn(main);
        assertEquals("Logout", button(R.id.loginLogout).getText().toString());
    }
}
