/*
 * Runs AuthManager's registration-code sign-in against a local auth server that starts fresh for
 * each test. Every manager call reports through an AsyncDataHandler; await pumps the looper until
 * the handler is finished, then the test reads its data and succeeded fields. signIn posts the
 * code to the server together with a user id, an mvpd value and the resources to authorize. The
 * flow runs: get a code, see authN fail with 404, sign in, then authN, playback token and logout.
 * Authentication changes reach listeners as AuthNChangedEvent.
 */
package com.jalsator.tve.adobe.managers.regcode;

import static org.junit.Assert.*;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.tve.adobe.config.AuthConfig;
import com.jalsator.tve.adobe.config.AuthConfigDecoder;
import com.jalsator.tve.adobe.data.AuthNToken;
import com.jalsator.tve.adobe.data.MediaToken;
import com.jalsator.tve.adobe.data.RegToken;
import com.jalsator.tve.adobe.events.AuthNChangedEvent;
import com.jalsator.tve.adobe.services.exceptions.ServiceException;
import com.jalsator.tve.adobe.standin.RegCodeAuthServer;
import com.squareup.otto.Subscribe;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    private RegCodeAuthServer server;
    private AuthManager manager;

    /**
     * A concrete handler type for every call; each test reads its finished, succeeded and data
     * fields after waiting.
     */
    static class Result extends AsyncDataHandler {}

    @Before
    public void setUp() throws Throwable {
        // A new server per test, stopped in tearDown, so a registration never carries over into
        // the next test.
        server = RegCodeAuthServer.start();
        AuthConfig config = new AuthConfigDecoder().decode(new JSONObject()
                .put("server", server.url()).put("requestor", "trutv").put("resource", "trutv-live"));
        // Only server, requestor and resource come from the decoded JSON; the device, app and key
        // fields are set directly before configure.
        config.deviceID = "device-1";
        config.deviceType = "android";
        config.appID = "com.valdano.trutv";
        config.privateKey = "private";
        config.publicKey = "public";
        manager = new AuthManager();
        manager.configure(config);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Alternates idling the main looper with real 10 ms sleeps, so both work on other threads and
     * callbacks posted to the looper can run. It gives up after 500 rounds and fails with "no
     * answer".
     */
    private static Result await(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && !result.finished; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.finished);
        return result;
    }

    private int signIn(String code, String resources) throws Exception {
        // Sends a form-encoded POST and returns the status code; the tests expect 204 when the
        // code is accepted.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/standin/signin").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("code=" + code + "&mvpd=Cablevision&userId=u42&resources=" + resources).getBytes("UTF-8"));
        }
        return c.getResponseCode();
    }

    @Test
    public void regCodeSignInAuthorizesPlaybackAndLogsOut() throws Exception {
        final List<Boolean> changes = new ArrayList<>();
        manager.addListener(new Object() {
            @Subscribe public void onChanged(AuthNChangedEvent e) { changes.add(e.authenticated); }
        });

        Result reg = new Result();
        manager.getRegCode(reg);
        RegToken code = (RegToken) await(reg).data;
        // The code must be seven capital letters or digits.
        assertTrue(code.code.matches("[A-Z0-9]{7}"));
        assertFalse(code.isExpired());

        Result before = new Result();
        manager.getAuthN(before);
        // Before sign-in the authN check fails, and its data is a ServiceException with code 404.
        assertEquals(404, ((ServiceException) await(before).data).getCode());

        assertEquals(204, signIn(code.code, "trutv-live"));
        Result authn = new Result();
        manager.getAuthN(authn);
        assertEquals("u42", ((AuthNToken) await(authn).data).userID);
        assertTrue(manager.isAuthenticated());

        Result playback = new Result();
        manager.getPlaybackToken(playback);
        MediaToken media = (MediaToken) await(playback).data;
        assertEquals("Cablevision", media.mvpd);
        assertEquals("trutv-live", media.resource);
        // The playback token is an XML string that opens with the configured requestor and
        // resource.
        assertTrue(media.playbackToken.startsWith("<authToken><requestor>trutv</requestor><resource>trutv-live</resource>"));

        Result logout = new Result();
        manager.logout(logout);
        await(logout);
        assertFalse(manager.isAuthenticated());
        Result after = new Result();
        manager.getAuthN(after);
        assertEquals(404, ((ServiceException) await(after).data).getCode());
        // Exactly one true and one false: authN success and logout each notify once, while the
        // failing checks before sign-in and after logout post nothing.
        assertEquals("[true, false]", changes.toString());
    }

    @Test
    public void refusedAuthorizationComesBackAsItsErrorCode() throws Exception {
        Result reg = new Result();
        manager.getRegCode(reg);
        // The sign-in authorizes a different resource than the configured one, so authN succeeds
        // but playback is refused.
        assertEquals(204, signIn(((RegToken) await(reg).data).code, "other-channel"));
        // The anonymous handler's initializer starts getAuthN with itself as the handler; waiting
        // on it makes the manager hold an authN token before playback is asked for.
        await(new Result() {{ manager.getAuthN(this); }});

        Result playback = new Result();
        manager.getPlaybackToken(playback);
        assertFalse(await(playback).succeeded);
        // A refused authorization is not an exception thrown to the caller; it arrives as data
        // with succeeded false and code 403.
        assertEquals(403, ((ServiceException) playback.data).getCode());
    }

    @Test
    public void authNCheckPollsUntilTheDeviceIsSignedIn() throws Exception {
        final List<Boolean> changes = new ArrayList<>();
        manager.addListener(new Object() {
            @Subscribe public void onChanged(AuthNChangedEvent e) { changes.add(e.authenticated); }
        });
        Result reg = new Result();
        manager.getRegCode(reg);
        String code = ((RegToken) await(reg).data).code;

        // Starts polling; the 50 rounds that follow, before sign-in, must leave the manager
        // unauthenticated.
        manager.checkAuthN(true);
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        assertFalse(manager.isAuthenticated());
        assertEquals(204, signIn(code, "trutv-live"));
        // Advancing 30 s of looper time lets any delayed re-check queued on the main looper fire;
        // the next loop then waits for its reply to arrive.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 500 && changes.isEmpty(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        assertEquals("[true]", changes.toString());
        assertEquals("Cablevision", manager.getAuthNToken().mvpd);
    }
}
