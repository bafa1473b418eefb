/*
 * Takes one message and sends it to up to three places at once, counting the outstanding posts in
 * pendingPosts. DisqusPostTask, TweetHandler and FacebookListener each call postDone in every
 * outcome they handle. The first destination to succeed sets the source and author name of the
 * ChatMessage returned as the result; if all fail, the Post button is enabled again. The character
 * limit follows the Twitter box: 140 while it is ticked, 1000 otherwise.
 */
package com.valdano.trutv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.lanvenix.facebook.FacebookAuthorizationActivity;
import com.lanvenix.facebook.FacebookTaskListener;
import com.lanvenix.facebook.FacebookUtil;
import com.lanvenix.facebook.SimpleFacebookPostProvider;
import com.lanvenix.http.BaseHttpRequest;
import com.lanvenix.http.HttpPostTask;
import com.lanvenix.http.JSONObjectConverter;
import com.lanvenix.twitter.SimpleTweetProvider;
import com.lanvenix.twitter.Twitter;
import com.lanvenix.twitter.TwitterTaskHandler;
import com.valdano.disqus.Disqus;
import com.valdano.disqus.DisqusMessageConverter;
import com.valdano.trutv.R;
import com.valdano.trutv.chat.TruTVDisqus;
import com.valdano.trutv.model.ChatMessage;
import com.valdano.trutv.ui.RemainingCharacterTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Compose screen: the typed message goes to the Disqus thread (by "disqus_thread_id" or
 * "thread:link") unless "disqusDisabled", and to Twitter and Facebook when their boxes are ticked
 * (hidden when "disqusOnly"). When every post is done the message is handed back as "chatMessage".
 */
public class ConversationPostActivity extends Activity implements FacebookAuthorizationActivity {

	public static final int MAX_TWEET_LENGTH = 140;
	public static final int MAX_COMMENT_LENGTH = 1000;

	private EditText messageView;
	private TextView remainingView;
	private CheckBox twitterBox;
	private CheckBox facebookBox;
	private RemainingCharacterTextWatcher watcher;
	private Facebook facebook;

	private String threadID;
	private String threadLink;
	private boolean disqusDisabled;
	/**
	 * Set on each Post press to the number of destinations started, then counted down by postDone.
	 */
	private int pendingPosts;
	private ChatMessage.MessageSource postedSource;
	private String postedName;
	private String postedMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_post);
		Twitter.initialize(this);

		Intent intent = getIntent();
		threadID = intent.getStringExtra("disqus_thread_id");
		threadLink = intent.getStringExtra("thread:link");
		// Having neither a thread id nor a link also disables Disqus, since the comment would have
		// nowhere to go.
		disqusDisabled = intent.getBooleanExtra("disqusDisabled", false) || (threadID == null && threadLink == null);
		boolean disqusOnly = intent.getBooleanExtra("disqusOnly", false);

		messageView = (EditText) findViewById(R.id.conversation_message);
		remainingView = (TextView) findViewById(R.id.conversation_remaining);
		twitterBox = (CheckBox) findViewById(R.id.conversation_twitter);
		facebookBox = (CheckBox) findViewById(R.id.conversation_facebook);

		watcher = new RemainingCharacterTextWatcher(MAX_COMMENT_LENGTH, messageView, new RemainingCharacterTextWatcher.CountListener() {
			@Override
			public void countChange(int newRemainingCount) {
				remainingView.setText(String.valueOf(newRemainingCount));
				// A negative count switches to the warning color, and postClicked then refuses the
				// message.
				remainingView.setTextColor(newRemainingCount < 0 ? 0xffcc0000 : 0xff666666);
			}
		});
		messageView.addTextChangedListener(watcher);

		if (disqusOnly) {
			twitterBox.setVisibility(View.GONE);
			facebookBox.setVisibility(View.GONE);
		} else {
			// Without Disqus the message can only go out as a tweet or a Facebook post.
			twitterBox.setChecked(disqusDisabled);
			twitterBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					watcher.setMaxCount(isChecked ? MAX_TWEET_LENGTH : MAX_COMMENT_LENGTH);
				}
			});
		}
		// Applied once here because setChecked above ran before the box's listener was attached.
		watcher.setMaxCount(twitterBox.isChecked() ? MAX_TWEET_LENGTH : MAX_COMMENT_LENGTH);

		String defaultMessage = intent.getStringExtra("default_message");
		if (defaultMessage != null) {
			messageView.setText(defaultMessage);
			// The cursor goes to the end of the prefilled text.
			messageView.setSelection(defaultMessage.length());
		}
	}

	public void postClicked(View v) {
		// Trimmed first, so a message of only spaces counts as empty.
		String message = messageView.getText().toString().trim();
		if (message.length() == 0) {
			Toast.makeText(this, R.string.conversation_empty_message, Toast.LENGTH_SHORT).show();
			return;
		}
		if (watcher.getRemainingCount() < 0) {
			Toast.makeText(this, R.string.conversation_too_long, Toast.LENGTH_SHORT).show();
			return;
		}
		// A hidden box never counts, whatever its checked state.
		boolean tweet = twitterBox.getVisibility() == View.VISIBLE && twitterBox.isChecked();
		boolean facebookPost = facebookBox.getVisibility() == View.VISIBLE && facebookBox.isChecked();
		if (disqusDisabled && !tweet && !facebookPost) {
			Toast.makeText(this, R.string.conversation_no_destination, Toast.LENGTH_SHORT).show();
			return;
		}

		// Kept for postDone, which builds the returned ChatMessage once every post has finished.
		postedMessage = message;
		// The chat alias set in the preferences names the comment.
		postedName = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.chat_alias_key),
				getString(R.string.conversation_guest_name));
		// Disabled so a second press cannot start the posts again. postDone enables
		// R.id.conversation_post again only if every post fails.
		v.setEnabled(false);
		// For example, Disqus on with only Twitter ticked gives 1 + 1 + 0 = 2. It is set before
		// any post starts so that every postDone call counts down from the full number.
		pendingPosts = (disqusDisabled ? 0 : 1) + (tweet ? 1 : 0) + (facebookPost ? 1 : 0);

		if (!disqusDisabled) {
			// Started after postedName is set, since the task's constructor reads it as the author
			// name.
			new DisqusPostTask(message).execute();
		}
		if (tweet) {
			Twitter.tweetInBackground(this, new SimpleTweetProvider(message), true, new TweetHandler());
		}
		if (facebookPost) {
			FacebookUtil.postToFacebook(this, new SimpleFacebookPostProvider(message), new FacebookListener());
		}
	}

	public void cancelClicked(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Counts a post as done; the first source that succeeded names the returned message.
	 */
	private void postDone(ChatMessage.MessageSource source, String name) {
		// Only the first success is kept; a null name keeps the alias read from the preferences.
		if (source != null && postedSource == null) {
			postedSource = source;
			if (name != null) {
				postedName = name;
			}
		}
		// For example, with two posts where Disqus fails and the tweet succeeds, the first call
		// brings the count to 1 and returns. The second brings it to 0 and returns a Twitter
		// message under the Twitter name.
		if (--pendingPosts > 0) {
			return;
		}
		// Every destination failed, so the screen stays open with the text kept for another press.
		if (postedSource == null) {
			findViewById(R.id.conversation_post).setEnabled(true);
			return;
		}
		Intent data = new Intent();
		data.putExtra("chatMessage", new ChatMessage(postedName, postedMessage, postedSource));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public Facebook getFacebook() {
		// Created on first use with the app id from resources, then kept for the result callback
		// below.
		if (facebook == null) {
			facebook = new Facebook(getString(R.string.facebook_app_id));
		}
		return facebook;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result of Facebook's sign-in to the SDK; nothing is passed on before a
		// Facebook object exists.
		if (facebook != null) {
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}

	private class DisqusPostTask extends HttpPostTask<Void, JSONObject> {

		DisqusPostTask(String message) {
			super(ConversationPostActivity.this, Disqus.createPostURL(), JSONObjectConverter.instance);
			// Set here, not in configureHttpRequest, which runs before this task's fields exist.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A thread id wins; otherwise the comment goes by link to the forum in
			// Disqus.FORUM_NAME.
			if (threadID != null) {
				params.add(new BasicNameValuePair("thread", threadID));
			} else {
				params.add(new BasicNameValuePair("thread:link", Disqus.getThreadLink(threadLink, false)));
				params.add(new BasicNameValuePair("forum", Disqus.FORUM_NAME));
			}
			params.add(new BasicNameValuePair("message", message));
			params.add(new BasicNameValuePair("author_name", postedName));
			params.add(new BasicNameValuePair("author_email", TruTVDisqus.DISQUS_EMAIL));
			params.add(new BasicNameValuePair("api_secret", Disqus.API_SECRET));
			getHttpRequest().setPostParameters(params);
		}

		@Override
		protected void configureHttpRequest(BaseHttpRequest<JSONObject> request) {
			super.configureHttpRequest(request);
			// Only the status codes in TruTVDisqus.VALID_STATUS_CODES count as valid, and the
			// request does not use the cache.
			request.setValidStatusCodes(TruTVDisqus.VALID_STATUS_CODES);
			request.setUsingCache(false);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			String name = null;
			String error = null;
			try {
				// A reply with code 0 counts as success and takes the author name from the
				// returned post. Any other code takes the reply's "response" text as the error.
				if (result != null && result.getInt("code") == 0) {
					name = DisqusMessageConverter.convertPost(result.getJSONObject("response")).getDisplayName();
				} else {
					error = result != null ? result.optString("response") : null;
				}
			} catch (Exception e) {
				// A malformed reply falls back to the generic failure message.
				error = null;
			}
			if (name == null) {
				Toast.makeText(ConversationPostActivity.this, error != null && error.length() > 0 ? error : getString(R.string.conversation_post_failed),
						Toast.LENGTH_SHORT).show();
				postDone(null, null);
			} else {
				postDone(ChatMessage.MessageSource.DISQUS, name);
			}
		}
	}

	private class TweetHandler extends TwitterTaskHandler {
		@Override
		protected void onSuccess() {
			postDone(ChatMessage.MessageSource.TWITTER, Twitter.getTwitterName(ConversationPostActivity.this));
		}

		/**
		 * Error and cancel both count as finished without success.
		 */
		@Override
		protected void onError(String error) {
			postDone(null, null);
		}

		@Override
		protected void onCancel() {
			postDone(null, null);
		}
	}

	private class FacebookListener implements FacebookTaskListener {
		@Override
		public void onSuccess() {
			postDone(ChatMessage.MessageSource.FACEBOOK, FacebookUtil.getUsername(ConversationPostActivity.this));
		}

		@Override
		public void onError(String message) {
			postDone(null, null);
		}

		@Override
		public void onCancel() {
			postDone(null, null);
		}
	}
}
