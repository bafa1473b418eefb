/*
 * Drives the base sign-in activity through a full cycle. A fresh Authentication singleton reads a
 * one-provider config from the app's files folder, and a sign-in request starts the provider
 * picker. The picker's choice comes back as an activity result, and the provider pages then
 * complete sign-in and, later, sign-out. The main looper is idled between steps so posted
 * callbacks have run before each assertion.
 */
package com.valdano.trutv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.ui.TvePickerPrimaryListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app's sign-in base screen (an AppCompat one) keeps who is signed in, for the screens built on it. */
@RunWith(RobolectricTestRunner.class)
public class TVEAuthBaseActivityTest {

    @Test
    public void keepsTheSignedInProviderAndUserUntilSignOut() throws Exception {
        // Clears the singleton through reflection so getInstance builds a new one that reads the
        // config written below, not state left by an earlier test.
        Field instance = Authentication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The config file must exist before the activity is set up.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), Authentication.MVPD_CONFIG_FILE))) {
            out.write("{\"providers\":[{\"id\":\"Cablevista\",\"displayName\":\"Cablevista\",\"resources\":[\"TRUTV\"]}]}".getBytes(StandardCharsets.UTF_8));
        }
        ActivityController<TVEAuthBaseActivity> controller = Robolectric.buildActivity(TVEAuthBaseActivity.class);
        // The theme is set before setup because an AppCompat activity will not create its window
        // without an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        TVEAuthBaseActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        // No provider is signed in yet, so the id is the empty string rather than null.
        assertEquals("", activity.getCurrentMvpId());

        Authentication.getInstance().getAuthentication();
        ShadowLooper.idleMainLooper();
        // The sign-in request has started the picker. Its intent is reused both to build the
        // picker and to match the result back.
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(TvePickerPrimaryListActivity.class, pickerIntent).setup().get();
        ((ListView) picker.findViewById(com.valdano.android.adobe.ui.R.id.tve_picker_list)).performItemClick(null, 0, 0);
        // Hands the picker's own result code and data to the base activity, as if the picker had
        // finished.
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        ProviderPages.signIn(activity);
        assertEquals("Cablevista", activity.getCurrentMvpId());
        assertNotEquals("", activity.getCurrentUserId());

        Authentication.getInstance().logout();
        ShadowLooper.idleMainLooper();
        ProviderPages.play(activity, false);
        // After logout and the signed-out provider page, both ids fall back to the empty string.
        assertEquals("", activity.getCurrentMvpId());
        assertEquals("", activity.getCurrentUserId());
    }
}
