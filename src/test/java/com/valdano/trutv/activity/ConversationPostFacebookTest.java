/*
 * Drives Facebook posting end to end against a local SocialServer. The post screen starts the
 * login activity for a result. signInToFacebook then plays both the login page and the browser,
 * and hands the login result back to the post screen. The first test signs in and posts. The
 * second calls the first and then posts again within the same test, showing that the session it
 * left behind is used with no new sign-in.
 */
package com.valdano.trutv.activity;

import static com.valdano.trutv.activity.ConversationPostActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import com.facebook.LoginActivity;
import com.lanvenix.facebook.FacebookUtil;
import com.valdano.socialserver.SocialServer;
import com.valdano.trutv.R;
import com.valdano.trutv.model.ChatMessage;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationPostFacebookTest {
    private SocialServer server;

    @Before
    public void start() throws Exception {
        server = new SocialServer();
        server.pointClientsAt();
        // A normal permission: granted at install on a device.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null when the
     * tree has none.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Plays the user on Facebook's login page: the page is fetched from the stand-in and its answer handed to the dialog. */
    public static void signInToFacebook(SocialServer server, Activity caller, String name) throws Exception {
        // The caller must already have started the login for a result, after a post click.
        // Otherwise this record is null and the test fails here.
        Intent login = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login);
        // This is set before setup, so the calling package is already in place while the login
        // activity is created.
        shadowOf(controller.get()).setCallingPackage(caller.getPackageName());
        controller.setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The login activity shows its page in a dialog, so the WebView is searched for inside
        // that dialog's window.
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        String page = shadowOf(webView).getLastLoadedUrl();
        // The real dialog URL's query is copied onto the local OAuth endpoint, and the user's name
        // goes in as a form value with spaces as '+'.
        URL local = new URL(server.getBaseUrl() + "/facebook/dialog/oauth?" + new URL(page).getQuery() + "&name=" + name.replace(" ", "+"));
        HttpURLConnection conn = (HttpURLConnection) local.openConnection();
        // Redirects are not followed, so that the 302 and its Location header can be read here.
        conn.setInstanceFollowRedirects(false);
        assertEquals(302, conn.getResponseCode());
        // Handing the redirect target to the page's WebViewClient acts like the browser following
        // it, and this is what completes the login.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, conn.getHeaderField("Location"));
        LoginActivity loginActivity = controller.get();
        assertTrue(loginActivity.isFinishing());
        // Passes the login's result code and data to the caller's onActivityResult, just as the
        // system would.
        shadowOf(caller).receiveResult(login, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
    }

    @Test
    public void messageIsPostedToFacebookAfterSignIn() throws Exception {
        Intent intent = new Intent().putExtra("disqusDisabled", true);
        ConversationPostActivity activity = Robolectric.buildActivity(ConversationPostActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.conversation_twitter)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.conversation_facebook)).setChecked(true);
        ((EditText) activity.findViewById(R.id.conversation_message)).setText("Sal is the worst #impractical");
        activity.findViewById(R.id.conversation_post).performClick();

        signInToFacebook(server, activity, "Jane Viewer");
        // The post goes out only after sign-in, and the screen finishes once it has been sent.
        waitFor(activity::isFinishing);

        assertEquals(1, server.getFacebookPosts().size());
        assertEquals("Sal is the worst #impractical", server.getFacebookPosts().get(0).getString("message"));
        assertEquals("Jane Viewer", server.getFacebookPosts().get(0).getJSONObject("from").getString("name"));
        // The result handed back to the caller carries the posted message and marks it as coming
        // from Facebook.
        ChatMessage posted = shadowOf(activity).getResultIntent().getParcelableExtra("chatMessage");
        assertEquals(ChatMessage.MessageSource.FACEBOOK, posted.getSource());
        // This is polled rather than asserted once, so the test does not rely on the name being
        // stored by the time the screen finishes.
        waitFor(() -> "Jane Viewer".equals(FacebookUtil.getUsername(activity)));
    }

    @Test
    public void keptSessionPostsWithoutSignIn() throws Exception {
        // Runs the whole sign-in-and-post test first, so this test starts with a stored session
        // and one post already on the server.
        messageIsPostedToFacebookAfterSignIn();
        Intent intent = new Intent().putExtra("disqusDisabled", true);
        ConversationPostActivity again = Robolectric.buildActivity(ConversationPostActivity.class, intent).setup().get();
        ((CheckBox) again.findViewById(R.id.conversation_twitter)).setChecked(false);
        ((CheckBox) again.findViewById(R.id.conversation_facebook)).setChecked(true);
        ((EditText) again.findViewById(R.id.conversation_message)).setText("Second one");
        again.findViewById(R.id.conversation_post).performClick();
        waitFor(again::isFinishing);
        // No login activity was started, which shows the kept session was reused.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        // Index 1 is this test's post, because index 0 came from the first run.
        assertEquals("Second one", server.getFacebookPosts().get(1).getString("message"));
        assertEquals("Jane Viewer", server.getFacebookPosts().get(1).getJSONObject("from").getString("name"));
    }
}
