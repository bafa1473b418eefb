/*
 * Checks the clip comments screen against the local SocialServer. In the first test a seeded
 * comment must be listed, and a comment written through the compose screen must then appear at the
 * top. The list activity starts the compose screen for a result; the test builds that screen from
 * the recorded intent, posts, and hands the result back by hand. In the second test, a clip with
 * no comments must show the empty-state text. Each test gets its own server.
 */
package com.valdano.trutv;

import static com.valdano.trutv.activity.ConversationPostActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.valdano.socialserver.SocialServer;
import com.valdano.trutv.activity.ConversationPostActivity;
import com.valdano.trutv.model.ChatMessage;
import com.valdano.trutv.model.TTVVideoClip;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipCommentsActivityTest {
    private SocialServer server;
    private final TTVVideoClip clip = new TTVVideoClip("g1", "Bad Hair Day", "Q gets a haircut", "Impractical Jokers", "Comedy",
            "jokers", "http://www.trutv.com/videos/bad-hair-day.html", "http://video/1.mp4", "http://thumb/1.jpg", "r1", 0L, 60f);

    @Before
    public void start() throws Exception {
        server = new SocialServer();
        server.pointClientsAt();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void commentsAreListedAndANewOneGoesOnTop() throws Exception {
        // One comment is seeded under the clip's page URL before the screen opens, so the list
        // starts with exactly one row.
        server.addComment(clip.getPageUrl(), "Ann", "First!");
        ClipCommentsActivity activity = Robolectric.buildActivity(ClipCommentsActivity.class,
                new Intent().putExtra("clip", clip)).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("First!", ((ChatMessage) list.getAdapter().getItem(0)).getMessage());

        activity.findViewById(R.id.comment_here).performClick();
        // The compose screen is started for a result. Its intent is kept so the result can later
        // be delivered against the same request.
        Intent compose = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The alias is committed to the default preferences before the compose screen is built.
        // The server then has to record it as the comment's author name.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.chat_alias_key), "jokerfan").commit();
        ConversationPostActivity post = Robolectric.buildActivity(ConversationPostActivity.class, compose).setup().get();
        ((EditText) post.findViewById(R.id.conversation_message)).setText("Q is the best");
        post.findViewById(R.id.conversation_post).performClick();
        waitFor(post::isFinishing);
        // Robolectric does not pass results between activities built separately, so the compose
        // screen's result code and data are delivered to the list screen here.
        shadowOf(activity).receiveResult(compose, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());

        // The list shows the new comment first, while the server stores it after the seeded one,
        // at index 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Q is the best", ((ChatMessage) list.getAdapter().getItem(0)).getMessage());
        assertEquals("Q is the best", server.getComments(clip.getPageUrl()).get(1).getString("raw_message"));
        assertEquals("jokerfan", server.getComments(clip.getPageUrl()).get(1).getJSONObject("author").getString("name"));
    }

    @Test
    public void clipWithoutCommentsSaysSo() throws Exception {
        ClipCommentsActivity activity = Robolectric.buildActivity(ClipCommentsActivity.class,
                new Intent().putExtra("clip", clip)).setup().get();
        TextView noResults = (TextView) activity.findViewById(R.id.no_results);
        // The empty-state view appears only after loading, so the test waits for it to become
        // visible before reading its text.
        waitFor(() -> noResults.getVisibility() == android.view.View.VISIBLE);
        assertEquals(activity.getString(R.string.no_clip_comments), noResults.getText().toString());
    }
}
