/*
 * Drives the sign-in React Native module from a ReactApplicationContext as JavaScript would,
 * turning every device event, promise answer and callback into one string in js. setUp clears the
 * Authentication singleton, writes a one-provider config into the app's files directory, routes
 * device events into js and resumes the host on a fresh activity. The test then follows one
 * sign-in. checkAuthentication starts the picker for a result; the picker's chosen row and the
 * provider page's results come back through onActivityResult; authorization, metadata and logout
 * follow, with the main looper idled between steps so posted work and events are delivered.
 */
package com.valdano.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.ui.R;
import com.valdano.android.adobe.ui.TvePickerHelpActivity;
import com.valdano.android.adobe.ui.TvePickerPrimaryListActivity;
import com.valdano.origin.auth_block.AndroidAuth;
import com.valdano.origin.auth_block.OriginPackage;
import com.valdano.trutv.ProviderPages;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The React Native host's part for the sign-in module: it takes AndroidAuth from OriginPackage
 * (its AuthConfig filled from the app's settings), passes activity results on, and prints
 * the AuthEvents and callbacks JavaScript gets while the user signs in through the provider
 * picker and page, is authorized and signs out through the sign-out page (AccessEnabler stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExampleAuthTest {
    private static final String CONFIG = "{\"providers\":["
            + "{\"id\":\"Cablevista\",\"displayName\":\"Cablevista\",\"primary\":true,\"primaryOrder\":1,\"countries\":[\"us\"],"
            + "\"resources\":[\"TRUTV\"],\"cobrandImage\":\"https://logos.example.net/cablevista.png\"}]}";

    private final List<String> js = new ArrayList<>();
    private ReactApplicationContext reactContext;
    private Activity activity;

    private void jsGot(String what) {
        System.out.println("JS <- " + what);
        js.add(what);
    }

    @Before
    public void setUp() throws Exception {
        // Authentication is an app-wide singleton: start from a new one, as a new app process does.
        java.lang.reflect.Field instance = Authentication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The config file must be in place before the test creates the module, and it sits in the
        // app's files directory under Authentication.MVPD_CONFIG_FILE.
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), Authentication.MVPD_CONFIG_FILE);
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(CONFIG.getBytes(StandardCharsets.UTF_8));
        }
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Each event name and payload is joined into one string, so the assertions compare against
        // the payload map's toString form.
        reactContext.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> jsGot("event " + name + " " + data));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes this activity the current one. Its started activities and results are
        // what the test later reads through shadowOf(activity).
        reactContext.onHostResume(activity);
    }

    @Test
    public void signsInThroughThePickerIsAuthorizedAndSignsOut() throws Exception {
        // The module is taken by position: entry 0 of OriginPackage's list must be AndroidAuth, so
        // reordering the package's modules breaks this cast.
        AndroidAuth auth = (AndroidAuth) new OriginPackage().createNativeModules(reactContext).get(0);
        // Idling delivers the INITIALIZED event, which must be js's first entry.
        ShadowLooper.idleMainLooper();
        System.out.println("module " + auth.getName());

        auth.checkAuthentication();
        ShadowLooper.idleMainLooper();
        // checkAuthentication must have started the picker for a result from the host activity.
        // Its intent is reused to build the picker activity itself.
        Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        TvePickerPrimaryListActivity picker = Robolectric.buildActivity(TvePickerPrimaryListActivity.class, pickerIntent).setup().get();
        // Help opens the help screen on the config's help URL (res/values/auth.xml).
        picker.findViewById(R.id.tve_picker_help).performClick();
        TvePickerHelpActivity help = Robolectric.buildActivity(TvePickerHelpActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals("http://www.media-app.example/tveverywhere/help", shadowOf((WebView) help.findViewById(R.id.tve_help_webview)).getLastLoadedUrl());
        ListView list = picker.findViewById(R.id.tve_picker_list);
        // Row 0 is the only provider in the config. The picker's result code and intent are handed
        // to the host with request code 4, as the system would deliver them.
        shadowOf(list).performItemClick(0);
        reactContext.onActivityResult(activity, 4, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        // ProviderPages.open and play drive the provider page, here with true and after logout
        // with false. The page's result reaches the host with request code 2.
        Activity page = ProviderPages.play(ProviderPages.open(activity), true);
        reactContext.onActivityResult(activity, 2, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
        auth.isAuthenticated(new Promise() {
            @Override public void resolve(Object value) { jsGot("isAuthenticated resolved " + value); }
            @Override public void reject(String code, Throwable throwable) { jsGot("isAuthenticated rejected " + code); }
        });

        // The cast selects the ReadableMap overload of checkAuthorization.
        auth.checkAuthorization((ReadableMap) null);
        auth.getUserMetadata("mvpd", args -> jsGot("getUserMetadata called back " + Arrays.toString(args)));
        ShadowLooper.idleMainLooper();
        auth.logout();
        ShadowLooper.idleMainLooper();
        ProviderPages.play(activity, false);

        // Order is fixed only at the ends, INITIALIZED first and LOGOUT_SUCCEED last. The entries
        // between are checked with contains, so extra events in between do not fail the test.
        assertEquals("event INITIALIZED null", js.get(0));
        assertTrue(js.toString(), js.contains("event AUTHENTICATION_STATUS {id=Cablevista, displayName=Cablevista, "
                + "logoUrl=https://logos.example.net/cablevista.png, logoURL=https://logos.example.net/cablevista.png, callbackURL=null}"));
        assertTrue(js.toString(), js.contains("isAuthenticated resolved true"));
        // Only the token event's prefix and its trailing resource name are fixed, so the entries
        // before the resource are not compared.
        assertTrue(js.toString(), js.stream().anyMatch(s -> s.startsWith("event AUTHORIZATION_TOKEN_RECEIVED [") && s.endsWith(", TRUTV]")));
        assertTrue(js.toString(), js.contains("getUserMetadata called back [Cablevista]"));
        assertEquals("event LOGOUT_SUCCEED null", js.get(js.size() - 1));
        // This no-argument isAuthenticated overload answers directly, unlike the promise form used
        // earlier.
        assertEquals(false, auth.isAuthenticated());
    }
}
