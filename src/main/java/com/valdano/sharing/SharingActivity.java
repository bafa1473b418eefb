/*
 * Screen where the user edits and posts a Facebook or Twitter message for a ShareObject. onCreate
 * reads the share type, title and object from the intent extras. onResume runs on every return,
 * including after a login screen: it signs in if needed and fills the message box once, guarded by
 * _messageSet. The post button sends the text through a Facebook or tweet task and finishes with
 * RESULT_OK, while a failed or cancelled login finishes with RESULT_CANCELED.
 */
package com.valdano.sharing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.valdano.ad.R;
import com.lanvenix.facebook.FacebookLoginDialogListener;
import com.lanvenix.facebook.FacebookPostTask;
import com.lanvenix.facebook.FacebookUtil;
import com.lanvenix.facebook.SimpleFacebookPostProvider;
import com.lanvenix.http.HttpUtil;
import com.lanvenix.twitter.PostTweetTask;
import com.lanvenix.twitter.SimpleTweetProvider;
import com.lanvenix.twitter.Twitter;
import com.lanvenix.twitter.TwitterException;

public class SharingActivity extends Activity {

	public static final String SHARE_TYPE_TITLE_KEY = "share_type_title";

	public static final String SHARE_TYPE_KEY = "share_type";

	public static final int REQUEST_CODE_FACEBOOK = 125;

	public static final int REQUEST_CODE_TWITTER = 126;

	public static final String SHARE_OBJECT = "share_object";

	public static final String SHARE_TAG = "Sharing";

	private static final String ERROR_MSG = "errorMsg";

	/**
	 * Character limits enforced by an InputFilter on the message box and also used by the
	 * remaining-characters counter.
	 */
	private static final int MAX_FACEBOOK_LENGTH = 420;

	private static final int MAX_TWITTER_LENGTH = 140;

	private String FACEBOOK_APP_ID;

	private EditText _textView;
	private View _contentView;
	private View _postButtonView;
	private TextView _remainingCharactersView;
	private TextView _loginUserView;

	private Facebook _facebook;

	/**
	 * Lets onResume start the Twitter login only once. If the user comes back still unconfigured,
	 * the screen cancels instead of opening the login again.
	 */
	private boolean _loginToTwitter = true;

	protected ShareObject mShareObject;
	private ShareType mShareType;

	private String _selectionText;

	/**
	 * Set once the default message is filled in, so later onResume calls leave the user's edits
	 * alone.
	 */
	private boolean _messageSet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FACEBOOK_APP_ID = getResources().getString(R.string.facebook_app_id);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_sharing);

		Bundle myData = getIntent().getExtras();
		// valueOf throws if the extra is missing or is not a ShareType name, so callers must pass
		// shareType.name().
		mShareType = ShareType.valueOf(myData.getString(SHARE_TYPE_KEY));
		_selectionText = myData.getString(SHARE_TYPE_TITLE_KEY);
		mShareObject = myData.getParcelable(SHARE_OBJECT);

		TextView selectionView = (TextView) findViewById(R.id.share_title);
		selectionView.setText(_selectionText);

		_contentView = findViewById(R.id.share_view_holder);
		_loginUserView = (TextView) findViewById(R.id.sharingLoginUser);
		_remainingCharactersView = (TextView) findViewById(R.id.sharingCharacterCount);
		_textView = (EditText) findViewById(R.id.sharingMessage);
		_postButtonView = findViewById(R.id.sharingPostButton);

		// The watcher reads mShareType in its constructor, so it must be created after the type is
		// read above.
		_textView.addTextChangedListener(new SharingTextWatcher());

		Twitter.initialize(this);
		_postButtonView.setOnClickListener(new PostOnClickListener());
	}

	@Override
	public void onResume() {
		super.onResume();
		switch (mShareType) {
		case FACEBOOK:
			setupFacebook();
			break;
		case TWITTER:
			setupTwitter();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result of the Facebook login activity back to the SDK, which then calls the
		// listener that was passed to authorize.
		_facebook.authorizeCallback(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setupFacebook() {
		// The Facebook object is reused across onResume calls. restore loads the stored session
		// before its validity is checked, and only an invalid session starts authorize.
		if (_facebook == null) {
			_facebook = new Facebook(FACEBOOK_APP_ID);
		}
		FacebookUtil.restore(_facebook, this);
		if (_facebook.isSessionValid()) {
			setupFacebookView();
		}
		else {
			_facebook.authorize(this, getResources().getStringArray(R.array.facebook_permissions), new FacebookLoginListener(_facebook, this));
		}
	}

	private void setupFacebookView() {
		_loginUserView.setText(FacebookUtil.getUsername(this));
		if (!_messageSet) {
			_messageSet = true;
			_textView.setText(mShareObject.getDefaultFacebookMessage());
		}
		// The filter caps later typing and pasting at 420 characters. It is applied after the
		// default text is set, so a longer default is not trimmed.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(MAX_FACEBOOK_LENGTH);
		_textView.getText().setFilters(FilterArray);

		_contentView.setVisibility(View.VISIBLE);
	}

	private void setupTwitter() {

		// Example: on the first resume with no Twitter setup, _loginToTwitter is cleared and the
		// login opens. If the user returns still unconfigured, the second resume cancels and
		// finishes.
		if (Twitter.isConfigured(this)) {
			setupTwitterView();
		}
		else {
			if (_loginToTwitter) {
				try {
					_loginToTwitter = false;
					Twitter.startLogin(this);
				}
				catch (TwitterException e) {
					ShareUtil.showToast(this, e.getLocalizedMessage());
				}
			}
			else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	private void setupTwitterView() {
		_loginUserView.setText(Twitter.getTwitterName(this));
		if (_messageSet) {
			return;
		}
		_messageSet = true;

		// getTwitterMessage runs off the UI thread behind a cancellable progress dialog. Any
		// exception it throws sets error, which shows a toast and closes the screen.
		final Dialog dialog = ProgressDialog.show(this, null, "Loading...");
		dialog.setCancelable(true);

		AsyncTask<Void, Void, String> fetchTask = new AsyncTask<Void, Void, String>() {
			private boolean error = false;

			@Override
			protected String doInBackground(Void... voids) {
				String twitterMessage = null;
				try {
					twitterMessage = mShareObject.getTwitterMessage();
				}
				catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return twitterMessage;
			}

			@Override
			protected void onPostExecute(String twitterMessage) {
				dialog.dismiss();
				if (error) {
					Toast.makeText(SharingActivity.this, "Error trying to create twitter message", Toast.LENGTH_SHORT).show();
					finish();
				}
				else {
					_textView.setText(twitterMessage);
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(MAX_TWITTER_LENGTH);
					_textView.getText().setFilters(FilterArray);

					// Places the cursor after the fetched text so the user can add to it.
					_textView.setSelection(twitterMessage.length());
					_contentView.setVisibility(View.VISIBLE);
				}
			}
		};

		fetchTask.execute();
	}

	final class PostOnClickListener implements View.OnClickListener {
		public void onClick(final View view) {
			// With no connection the click is ignored.
			if (HttpUtil.isConnected(view.getContext())) {
				String message = _textView.getText().toString();
				// Only Twitter rejects a blank or whitespace-only message; Facebook messages go
				// ahead even when empty.
				if (mShareType == ShareType.TWITTER && (message == null || message.trim().length() == 0)) {
					ShareUtil.showToast(SharingActivity.this, getResources().getString(R.string.sharingEmptyMessage));
				}
				else {
					if (mShareType == ShareType.FACEBOOK) {

						// The text comes from the edit box and the other post parameters come from
						// the share object. After the task completes the screen sets RESULT_OK and
						// finishes, whatever the success value is.
						new FacebookPostTask(view.getContext(), _facebook, new SimpleFacebookPostProvider(message, mShareObject.getFacebookParameters()),
								true) {
							@Override
							protected void onPostExecute(Boolean success) {
								super.onPostExecute(success);
								SharingActivity.this.setResult(RESULT_OK);
								finish();
							}
						}.execute();

					}
					if (mShareType == ShareType.TWITTER) {

						new PostTweetTask(view.getContext(), new SimpleTweetProvider(message), true) {
							@Override
							protected void onPostExecute(Boolean success) {
								super.onPostExecute(success);
								SharingActivity.this.setResult(RESULT_OK);
								finish();
							}
						}.execute();
					}
				}
			}
		}
	}

	final class SharingTextWatcher implements TextWatcher {
		int maxChars = 0;

		public SharingTextWatcher() {
			// Example: on Twitter the counter shows 140 minus the current length, so 100 typed
			// characters show 40.
			maxChars = (mShareType == ShareType.FACEBOOK ? MAX_FACEBOOK_LENGTH : MAX_TWITTER_LENGTH);
		}

		public void afterTextChanged(Editable editable) {
			_remainingCharactersView.setText(Integer.toString(maxChars - editable.length()));
		}

		public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
		}

		public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		}
	}

	final class FacebookLoginListener extends FacebookLoginDialogListener {

		public FacebookLoginListener(Facebook facebook, Context context) {
			super(facebook, context);
		}

		@Override
		public void onComplete(Bundle values) {
			super.onComplete(values);
			// The session is checked again once login completes; without a valid session the
			// screen cancels.
			if (facebook.isSessionValid()) {
				setupFacebookView();
			}
			else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			super.onFacebookError(error);
			setResult(RESULT_CANCELED);
			finish();
		}

		@Override
		public void onError(DialogError error) {
			super.onError(error);
			// The dialog's error text goes back in the starting intent under errorMsg, along with
			// RESULT_CANCELED.
			Intent intent = getIntent();
			intent.putExtra(ERROR_MSG, error.getMessage());
			setResult(RESULT_CANCELED, intent);
			finish();
		}

		@Override
		public void onCancel() {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

}
