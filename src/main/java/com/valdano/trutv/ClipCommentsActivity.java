/*
 * Shows a clip's comment thread: onCreate puts a loading spinner in the list's empty view and
 * starts a task that fetches posts for the clip's page URL, whose callbacks fill the ChatAdapter
 * or show an error. Posting opens ConversationPostActivity with request code 0, and a successful
 * result is placed at the top of the same adapter.
 */
package com.valdano.trutv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valdano.disqus.DisqusComment;
import com.valdano.trutv.activity.ConversationPostActivity;
import com.valdano.trutv.chat.ChatAdapter;
import com.valdano.trutv.model.ChatMessage;
import com.valdano.trutv.model.TTVVideoClip;
import com.valdano.trutv.ui.EmptyViewUtil;

import java.util.List;

/**
 * Activity for displaying Clip Comments. This Activity REQUIRES the {@code "clip"} extra.
 */

public class ClipCommentsActivity extends BaseActivity {


    // Menmber Variables =====================================================

    private ListView listView;
    private View emptyView;
    private ChatAdapter adapter;
    private TTVVideoClip clip;


    // Lifecycle Methods =====================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clip = (TTVVideoClip) getIntent().getExtras().getParcelable("clip");

        setContentView(R.layout.comments_list);

        listView = (ListView) findViewById(android.R.id.list);
        adapter = new ChatAdapter(this);
        emptyView = findViewById(android.R.id.empty);

        listView.setAdapter(adapter);
        // The list shows emptyView only while the adapter is empty, so the spinner and later
        // messages disappear once a comment is added.
        listView.setEmptyView(emptyView);
        // show the loading spinner while we fetch from the server
        EmptyViewUtil.showLoadingSpinner(emptyView);

        new DisqusThreadListPostsTask(this, clip.getPageUrl()).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches commentHereClicked; the result intent must carry the posted
        // ChatMessage under chatMessage.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            // Insert the newly posted message at the top of the list
            ChatMessage chatMessage = (ChatMessage) data.getParcelableExtra("chatMessage");
            adapter.insert(chatMessage, 0);
            listView.smoothScrollToPosition(0);
        }
    }


    // Button Click Handlers =================================================

    public void commentHereClicked(View v) {
        Intent intent = new Intent(this, ConversationPostActivity.class);
        // This is the same page URL the comments were fetched for.
        intent.putExtra("thread:link", clip.getPageUrl());
        intent.putExtra(
                "disqusOnly",
                true);
        startActivityForResult(intent, 0);
        // Zero for both animations switches screens without a transition.
        overridePendingTransition(0, 0);
    }


    // Helper Classes ========================================================

    // Disqus list posts task
    private class DisqusThreadListPostsTask
            extends com.valdano.disqus.DisqusThreadListPostsTask {
        public DisqusThreadListPostsTask(Activity context, String threadLink) {
            super(context, threadLink);
        }

        @Override
        protected void updateUI(List<DisqusComment> comments) {
            // The no-comments message is set before adding, so it stays visible only when the
            // thread returned no posts.
            EmptyViewUtil.showNoResultsMessage(emptyView, R.string.no_clip_comments);
            for (DisqusComment message : comments) {
                adapter.add(new ChatMessage (message));
            }
        }

        @Override
        protected void handleError(com.lanvenix.http.Error error) {
            // On failure the spinner is replaced by a no-content message and the adapter stays
            // empty.
            EmptyViewUtil.showNoContentAvailable(emptyView);
        }
    }
}
