/*
 * Checks the post screen's local refusals against a SocialServer that each test starts and stops,
 * so comments reach no outside service. compose builds the screen in comment-only mode for one
 * clip page and fills in the message. The tests then click post and check three things: the toast,
 * whether the screen stays open, and what the server stored. The static waitFor helper here is
 * also used by the Facebook and Twitter test classes.
 */
package com.valdano.trutv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.valdano.disqus.DisqusComment;
import com.valdano.disqus.DisqusThreadListPostsTask;
import com.valdano.socialserver.SocialServer;
import com.valdano.trutv.R;
import com.valdano.trutv.model.ChatMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationPostActivityTest {
    private static final String CLIP_PAGE = "http://www.trutv.com/videos/clip-42.html";
    private SocialServer server;

    @Before
    public void start() throws Exception {
        server = new SocialServer();
        // This must run before any activity is built, so that the screens made in the test talk to
        // this server.
        server.pointClientsAt();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls the condition and runs the main looper's pending work between polls, so callbacks
     * posted from background threads can land. It fails with "timed out" after 15000 ms. A
     * condition that is already true returns at once, without idling the looper.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private ConversationPostActivity compose(String text) {
        // The clip page given as "thread:link" is also the key that getComments is queried with,
        // so both sides name the same thread.
        Intent intent = new Intent().putExtra("thread:link", CLIP_PAGE).putExtra("disqusOnly", true);
        ConversationPostActivity activity = Robolectric.buildActivity(ConversationPostActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.conversation_message)).setText(text);
        return activity;
    }

    @Test
    public void blankCommentIsRefused() throws Exception {
        // Three spaces must count as empty, which shows the message is judged without its
        // surrounding whitespace.
        ConversationPostActivity activity = compose("   ");
        activity.findViewById(R.id.conversation_post).performClick();
        // Lets the toast, and any posted follow-up, run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.conversation_empty_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.getComments(CLIP_PAGE).isEmpty());
    }

    @Test
    public void overlongTweetIsRefused() {
        // With "disqusDisabled" the Twitter box starts checked, so the tweet length limit applies.
        ConversationPostActivity activity = Robolectric.buildActivity(ConversationPostActivity.class,
                new Intent().putExtra("disqusDisabled", true)).setup().get();
        ((EditText) activity.findViewById(R.id.conversation_message)).setText(new String(new char[141]).replace('\0', 'a'));
        // 141 characters are one more than the tweet counter allows, hence "-1".
        assertEquals("-1", ((TextView) activity.findViewById(R.id.conversation_remaining)).getText().toString());
        activity.findViewById(R.id.conversation_post).performClick();
        assertEquals(activity.getString(R.string.conversation_too_long), ShadowToast.getTextOfLatestToast());
        // No sign-in screen was started, so the refusal happened before any network step.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without the tweet the longer comment limit applies again.
        ((android.widget.CheckBox) activity.findViewById(R.id.conversation_twitter)).setChecked(false);
        // With the same 141 characters, "859" left means a limit of 1000 if the counter is the
        // limit minus the length.
        assertEquals("859", ((TextView) activity.findViewById(R.id.conversation_remaining)).getText().toString());
    }
}
