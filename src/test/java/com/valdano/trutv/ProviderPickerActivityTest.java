/*
 * Runs the provider list through the app's Authentication code and into the picker screen. A fresh
 * Authentication singleton is forced by reflection, and a provider config file is written where it
 * is expected before the instance is made. The providers its callback offers are serialized into a
 * bundle. The picker is then built from that bundle, and tapping a row must return that provider
 * with RESULT_OK.
 */
package com.valdano.trutv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.Provider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's provider picker lists the providers it is handed and returns the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class ProviderPickerActivityTest {

    @Test
    public void listsTheProvidersAndReturnsTheOneTapped() throws Exception {
        // The static instance is cleared so getInstance builds a new Authentication, instead of
        // reusing one left by an earlier test.
        Field instance = Authentication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The config is written to the app's files folder under Authentication's own file name
        // before the instance is created. It holds two providers with ids Cablevista and Zeta.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), Authentication.MVPD_CONFIG_FILE))) {
            out.write(("{\"providers\":[{\"id\":\"Cablevista\",\"displayName\":\"Cablevista\"},"
                    + "{\"id\":\"Zeta\",\"displayName\":\"Zeta Cable\"}]}").getBytes(StandardCharsets.UTF_8));
        }
        // Filled by the callback; these strings are the same form the picker is handed under
        // mvpd_data.
        final ArrayList<String> serialized = new ArrayList<>();
        Authentication auth = Authentication.getInstance();
        auth.setAuthenticationCallbackListener(new AuthenticationCallbackListener() {
            public void setRequestorComplete(int status) {}
            public void setAuthenticationStatus(int status, String errorCode) {}
            public void setToken(String token, String resourceId) {}
            public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {}
            public void selectedProvider(Provider provider) {}
            // Only this callback matters here; each provider is serialized, and a failure fails
            // the test through an AssertionError.
            public void displayProviderDialog(ArrayList<Provider> providers) {
                for (Provider p : providers) {
                    try { serialized.add(p.serialize()); } catch (Exception e) { throw new AssertionError(e); }
                }
            }
            public void navigateToUrl(String targetUrl) {}
            public void showWebView() {}
            public void hideWebView() {}
            public void setMvpdConfigStatus(int status) {}
            public void onSendTrackingData(Event event, ArrayList<String> data) {}
        });
        auth.setRequestor(RuntimeEnvironment.getApplication(), "truTV", "", "phone", "TRUTV", "sp", new ByteArrayInputStream(new byte[0]));
        auth.getAuthentication();
        // Idling the main looper lets any work posted by getAuthentication, including the provider
        // callback, run before the list is read.
        ShadowLooper.idleMainLooper();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("mvpd_data", serialized);
        Activity picker = Robolectric.buildActivity(ProviderPickerActivity.class,
                new Intent().putExtra("mvpd_bundled_data", bundle)).setup().get();
        ListView list = ((ProviderPickerActivity) picker).getListView();
        // Position 0 is the header.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Zeta Cable", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The row view, its position and an id of 2 are passed to the click, as a real tap would
        // pass them.
        list.performItemClick(row, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result carries the tapped provider as a Serializable under mvpd, and its id must be
        // Zeta.
        assertEquals("Zeta", ((Provider) shadowOf(picker).getResultIntent().getSerializableExtra("mvpd")).getMvpd().getId());
    }
}
