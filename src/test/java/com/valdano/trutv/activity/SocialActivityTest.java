/*
 * Checks the live chat screen against a local SocialServer that the app's clients are pointed at
 * for each test. The first test seeds a comment, two tweets and a post, then expects three
 * matching rows. It also expects no more rows after twenty further simulated seconds of polling,
 * so the tweet tagged #other is left out. The second test posts a comment through
 * ConversationPostActivity and hands the result back to the chat by hand. It then expects that
 * comment and a later one to appear once each. waitForRows moves the main looper forward in 500 ms
 * steps with short real sleeps, so both the timers and the server's replies can progress.
 */
package com.valdano.trutv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.valdano.socialserver.SocialServer;
import com.valdano.trutv.R;
import com.valdano.trutv.chat.TruTVDisqus;
import com.valdano.trutv.model.ChatMessage;
import com.valdano.trutv.model.TTVShow;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {
    private SocialServer server;
    private TTVShow show;

    @Before
    public void start() throws Exception {
        // The server is started, and the clients are redirected to it, before any activity is
        // built.
        server = new SocialServer();
        server.pointClientsAt();
        // The show carries the server's river URL and the '#impractical' tag, which the seeded
        // tweets are matched against.
        show = new TTVShow("s1", "Impractical Jokers", "Four friends", "http://thumb/s1.jpg", "http://feed/s1",
                "impractical jokers", "ImpracticalJokers", server.riverUrl("impractical"), "#impractical", "Thu 10/9c", "TV-14");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Lets the chat's timers run (a fetch every 5 s, a message every 1 to 5 s) until the list holds count rows. */
    private static List<String> waitForRows(ListView list, int count) throws InterruptedException {
        // The 20 s real-time deadline makes a missing row fail the test instead of hanging it; the
        // deadline is checked before each step.
        long end = System.currentTimeMillis() + 20000;
        while (list.getAdapter().getCount() < count) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moving the looper 500 ms forward fires any timers that are due, and the real sleep
            // gives background fetches time to return.
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Each row becomes 'SOURCE Name: message', kept in adapter order, so assertions compare
        // plain strings.
        for (int i = 0; i < adapter.getCount(); i++) {
            ChatMessage m = (ChatMessage) adapter.getItem(i);
            rows.add(m.getSource() + " " + m.getDisplayName() + ": " + m.getMessage());
        }
        return rows;
    }

    @Test
    public void liveChatListsCommentsTweetsAndPosts() throws Exception {
        server.addComment(TruTVDisqus.getLiveConversationThreadID(), "Ann", "Go Sal");
        server.addTweet("Bob", "bob", "Murr lost #impractical");
        server.addTweet("Dan", "dan", "Off topic #other");
        server.addFacebookPost("Cat", "Impractical Jokers tonight");
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class,
                new Intent().putExtra("liveConversation", true).putExtra("show", show)).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        List<String> rows = waitForRows(list, 3);
        assertTrue(rows.toString(), rows.contains("DISQUS Ann: Go Sal"));
        assertTrue(rows.toString(), rows.contains("TWITTER Bob: Murr lost #impractical"));
        assertTrue(rows.toString(), rows.contains("FACEBOOK Cat: Impractical Jokers tonight"));
        // Later polls ask only for what is newer, so nothing comes twice.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void ownCommentShowsOnceThoughTheFeedReturnsIt() throws Exception {
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class,
                new Intent().putExtra("liveConversation", true).putExtra("show", show)).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The compose screen is started for a result; the test keeps that request so the post's
        // result can be returned to it later.
        activity.findViewById(R.id.comment_here).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivityForResult().intent;
        ConversationPostActivity post = Robolectric.buildActivity(ConversationPostActivity.class, compose).setup().get();
        ((android.widget.CheckBox) post.findViewById(R.id.conversation_twitter)).setChecked(false);
        ((EditText) post.findViewById(R.id.conversation_message)).setText("Joe is up next");
        // Twitter is unchecked so the comment goes only to the comment thread; the post screen is
        // expected to finish once sending is done.
        post.findViewById(R.id.conversation_post).performClick();
        ConversationPostActivityTest.waitFor(post::isFinishing);
        // The post's result is handed to the chat by hand, with the same request intent, result
        // code and data.
        shadowOf(activity).receiveResult(compose, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        // Your own comment shows at once under the generic viewer name.
        assertEquals("[DISQUS truTV viewer: Joe is up next]", waitForRows(list, 1).toString());

        server.addComment(TruTVDisqus.getLiveConversationThreadID(), "Eve", "Sal again");
        // The newer comment lands at index 0, so the list is expected newest first.
        assertEquals("DISQUS Eve: Sal again", waitForRows(list, 2).get(0));
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Still two rows after twenty more seconds: the feed's copy of your own comment must not
        // be added again.
        assertEquals(2, list.getAdapter().getCount());
    }
}
