/*
 * Robolectric tests of posting a conversation message to Twitter through a local social server
 * that clients are pointed at before each test. signInToTwitter plays through the OAuth flow. It
 * opens the OAuth screen the caller launched, requests the URL that screen's web view loaded with
 * the user's details appended, and hands the redirect location to the callback activity. The tests
 * check that a signed-in post reaches the server and comes back as a chat message, that the same
 * text posted again is refused with a toast, and that an abandoned or failed sign-in enables the
 * post button again.
 */
package com.valdano.trutv.activity;

import static com.valdano.trutv.activity.ConversationPostActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import com.lanvenix.twitter.Twitter;
import com.lanvenix.twitter.TwitterCallbackActivity;
import com.lanvenix.twitter.TwitterOAuthActivity;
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

@RunWith(RobolectricTestRunner.class)
public class ConversationPostTwitterTest {
    private SocialServer server;

    @Before
    public void start() throws Exception {
        server = new SocialServer();
        // Clients are pointed at this server before any activity is built.
        server.pointClientsAt();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Plays the user on Twitter's sign-in page, which the OAuth screen shows, then the browser's
     * return to the app's callback address.
     */
    public static void signInToTwitter(Activity caller, String handle, String name) throws Exception {
        // The caller's last started intent must be the OAuth screen for the flow to continue.
        Intent oauth = shadowOf(caller).getNextStartedActivity();
        ActivityController<TwitterOAuthActivity> oauthScreen = Robolectric.buildActivity(TwitterOAuthActivity.class, oauth).setup();
        WebView page = (WebView) shadowOf(oauthScreen.get()).getContentView();
        // The handle and display name go on as query parameters, with spaces turned into +, and
        // they become the signed-in user.
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl() + "&screen_name=" + handle + "&name=" + name.replace(" ", "+")).openConnection();
        // Redirects are not followed, so the 302 and its Location, the app's callback address, can
        // be read.
        conn.setInstanceFollowRedirects(false);
        assertEquals(302, conn.getResponseCode());
        // The OAuth screen is paused as if the browser had taken over, before the callback
        // arrives.
        oauthScreen.pause();
        TwitterCallbackActivity callback = Robolectric.buildActivity(TwitterCallbackActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(conn.getHeaderField("Location")))).setup().get();
        // Waits until the callback activity has handed off and finished.
        waitFor(callback::isFinishing);
        // A sign-in without a pending tweet closed the screen when it was left.
        if (!oauthScreen.get().isFinishing()) {
            oauthScreen.resume();
        }
    }

    @Test
    public void tweetIsPostedAfterSignIn() throws Exception {
        Intent intent = new Intent().putExtra("disqusDisabled", true);
        ConversationPostActivity activity = Robolectric.buildActivity(ConversationPostActivity.class, intent).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.conversation_twitter)).isChecked());
        ((EditText) activity.findViewById(R.id.conversation_message)).setText("Q wins the punishment #impractical");
        // With no stored sign-in, posting starts the OAuth screen that signInToTwitter picks up.
        activity.findViewById(R.id.conversation_post).performClick();

        signInToTwitter(activity, "jdoe", "John Doe");
        // The post activity finishes once the tweet is sent.
        waitFor(activity::isFinishing);

        assertEquals(1, server.getTweets().size());
        assertEquals("Q wins the punishment #impractical", server.getTweets().get(0).getString("text"));
        assertEquals("jdoe", server.getTweets().get(0).getJSONObject("user").getString("screen_name"));
        // The result intent carries the posted message back, marked as from Twitter and under the
        // signed-in display name.
        ChatMessage posted = shadowOf(activity).getResultIntent().getParcelableExtra("chatMessage");
        assertEquals(ChatMessage.MessageSource.TWITTER, posted.getSource());
        assertEquals("John Doe", posted.getDisplayName());
        // The name is stored too, which lets the later test post again without signing in.
        assertEquals("John Doe", Twitter.getTwitterName(activity));
    }

    @Test
    public void sameTweetTwiceIsRefused() throws Exception {
        // Reuses the first test to leave a signed-in user and one tweet on the server.
        tweetIsPostedAfterSignIn();
        ConversationPostActivity again = Robolectric.buildActivity(ConversationPostActivity.class,
                new Intent().putExtra("disqusDisabled", true)).setup().get();
        ((EditText) again.findViewById(R.id.conversation_message)).setText("Q wins the punishment #impractical");
        again.findViewById(R.id.conversation_post).performClick();
        // The refusal appears as the duplicate-post toast and is polled for; the activity then
        // stays open with the button enabled, and no second tweet is stored.
        waitFor(() -> again.getString(R.string.twitterDuplicatePost).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.conversation_post).isEnabled());
        assertEquals(1, server.getTweets().size());
    }

    /** A sign-in left unfinished, or one that can't reach Twitter, gives the post button back. */
    @Test
    public void postCanBeTriedAgainAfterAnAbandonedOrFailedSignIn() throws Exception {
        ConversationPostActivity activity = Robolectric.buildActivity(ConversationPostActivity.class,
                new Intent().putExtra("disqusDisabled", true)).setup().get();
        ((EditText) activity.findViewById(R.id.conversation_message)).setText("Q wins the punishment #impractical");
        View post = activity.findViewById(R.id.conversation_post);
        post.performClick();
        // The OAuth screen is built from the intent the click started.
        ActivityController<TwitterOAuthActivity> oauthScreen = Robolectric.buildActivity(TwitterOAuthActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // Pausing and resuming without a callback counts as abandoning sign-in, which finishes the
        // screen and enables posting again.
        oauthScreen.pause().resume();
        waitFor(post::isEnabled);
        assertTrue(oauthScreen.get().isFinishing());

        // With the server stopped, the next attempt cannot reach it, the button comes back, and no
        // tweet is stored.
        server.stop();
        post.performClick();
        waitFor(post::isEnabled);
        assertTrue(server.getTweets().isEmpty());
    }
}
