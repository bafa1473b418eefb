/*
 * Shows a settings screen, built from R.xml.preferences, where the user signs in or out of
 * Facebook and Twitter, sets a chat alias, opens help and signs in to a TV provider through
 * Authentication. onResume restores the Facebook session, refreshes the checkboxes and summaries,
 * registers this activity as the AuthenticationCallbackListener and asks for the current status.
 * Clicking the auth preference calls getAuthentication or logout. The callbacks
 * displayProviderDialog and navigateToUrl then start the picker and web activities with request
 * codes 3, 1 and 2, and onActivityResult feeds their results back through setSelectedProvider or
 * checkAuthentication. setAuthenticationStatus and selectedProvider keep the isAuthenticated flag
 * that picks the next click's action, and they update the provider views on the main thread.
 */
package com.valdano.trutv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.Provider;
import com.valdano.trutv.activity.HelpActivity;
import com.valdano.trutv.ui.AuthMvpdLoaderImageView;
import com.valdano.trutv.util.TallavexHelper;
import com.lanvenix.facebook.FacebookLoginDialogListener;
import com.lanvenix.facebook.FacebookLogoutTask;
import com.lanvenix.facebook.FacebookUtil;
import com.lanvenix.http.HttpErrorDialogFactory;
import com.lanvenix.http.HttpUtil;
import com.lanvenix.twitter.Twitter;
import com.lanvenix.twitter.TwitterException;

import java.io.IOException;
import java.util.ArrayList;

public class UserPreferences extends PreferenceActivity implements AuthenticationCallbackListener{
	/**
	 * Created once in onCreate; its session state drives the Facebook checkbox, and it must also
	 * see every activity result so authorize can finish.
	 */
	private Facebook _facebook;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, so each of the five values
	 * must stay distinct.
	 */
	private static final int TWITTER_DIALOG_NO_NETWORK = 0;
	private static final int FACEBOOK_DIALOG_NO_NETWORK = 1;
	protected static final int NOT_ENOUGH_CHARACTERS_DIALOG = 2;
	protected static final int TOO_MANY_CHARACTERS_DIALOG = 3;
	protected static final int NOT_CHARACTER_COMPLIANT_DIALOG = 4;
	/**
	 * Obtained lazily in onResume; stays null if getInstance throws, and then the next resume
	 * tries again.
	 */
	protected Authentication auth;
	private static final String TAG = "UserPreference";
	/**
	 * Set only by setAuthenticationStatus; decides whether an auth click logs out or starts a
	 * login.
	 */
	private boolean isAuthenticated = false;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        _facebook = new Facebook(this.getString(R.string.facebook_app_id));
        Twitter.initialize(getApplicationContext());
        
        addPreferencesFromResource(R.xml.preferences);
    }
	
	@Override
    protected void onStart() {
        super.onStart();      
        // Paired with stopTallavex in onStop, so tracking runs only while the activity is visible.
        TallavexHelper.startTallavex(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();	
		TallavexHelper.onSettingsEvent("Settings_Click","Settings Popover","Settings");
		FacebookUtil.restore(_facebook,this);
		refreshPreferenceValues();
		
        if(auth==null)
        {
	        // Get AccessEnabler singleton.
	        try {
				// Fetched only when auth is still null, so the instance from the first successful
				// resume is reused afterwards.
				auth = Authentication.getInstance();
			} catch (AuthenticationException e) {
				Log.e(TAG, "Couldn't initialize AccessEnabler|" + e.getMessage());
			}
		}
        if(auth!=null)
        {
	        // The listener is registered before the status request, so the status callback reaches
	        // this activity.
	        auth.setAuthenticationCallbackListener(this);
			auth.checkAuthentication(); // call to get the status of authn
        }
	}
	
	@Override
    protected void onStop() {
		TallavexHelper.stopTallavex(this);
        super.onStop();        
    }

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {		
		// Resets the checkboxes from the real Facebook session and Twitter configuration before
		// acting, so the state a click has just toggled doesn't linger.
		refreshPreferenceValues();
		String key = preference.getKey();
		
		// Facebook
		if(key.equals(getString(R.string.facebook_key))) {
			this.toggleFacebook();
		}
		
		// Twitter
		else if(key.equals(getString(R.string.twitter_key))) {
			this.toggleTwitter();
		}
		
		// auth
		else if(key.equals(getString(R.string.auth_key))) {
        	if(auth == null)
        	{
        		// auth is set in onResume; if getInstance failed there, auth is null and the
        		// click does nothing.
        		Log.e(TAG, "AccessEnabler not initialized");
        	}
        	else if(isAuthenticated)
        	{
        		auth.logout();            		
        	}
        	else
        	{
        		auth.getAuthentication();
        	}
		}
		
		// Chat alias
		else if(key.equals(getString(R.string.chat_alias_key))) {
			// The change listener is attached when the alias preference is clicked, so it is in
			// place before the user commits the edit dialog; returning false from it keeps the old
			// value from being saved.
			preference.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							boolean allowUserToPersistName = true;
							
							// Accepted lengths are 4 to 29 characters inclusive: "abc" (3) shows
							// the not-enough dialog, a 30-character name shows the too-many
							// dialog, and "tv_fan9" passes on to the character check.
							if(((String)newValue).length() < 4) {
								allowUserToPersistName = false;
								showDialog(NOT_ENOUGH_CHARACTERS_DIALOG);													
							}
							else if(((String)newValue).length() > 29) {
								allowUserToPersistName = false;
								showDialog(TOO_MANY_CHARACTERS_DIALOG);	
							}
							else if(!UserPreferences.this.isCharacterCompliant((String)newValue)) {
								allowUserToPersistName = false;
								showDialog(NOT_CHARACTER_COMPLIANT_DIALOG);								
							}
							else {
								preference.setSummary((String)newValue);
							}
							
							return allowUserToPersistName;
						}
					});
		}
		
		// Help
		else if(key.equals(getString(R.string.help_key))) {
			Intent help = new Intent(this, HelpActivity.class);
			startActivity(help);
		}
		
		// Every click is reported as handled, including keys that match no branch.
		return true;
	}

	/**
	 * Logout needs no connection, so the configured case is checked first; only the login branch
	 * checks the network and shows the no-network dialog.
	 */
	private void toggleTwitter() {
		if(Twitter.isConfigured(this)) {
			Twitter.logout(this);
			refreshPreferenceValues();
		}
		else {
			if(HttpUtil.isConnected(this)) {
				try {
					Twitter.startLogin(this);
				} catch (TwitterException e) {
					// A login that can't start is shown as a toast, but the login event is still
					// logged on the next line.
					Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				}
				TallavexHelper.onSettingsEvent("Settings_Click","Twitter Login","Settings");
			}
			else {
				this.showDialog(TWITTER_DIALOG_NO_NETWORK);
			}
		}
	}
	
	/**
	 * Unlike Twitter, both login and logout here need a connection; logout runs as an asynchronous
	 * task whose completion refreshes the checkbox.
	 */
	private void toggleFacebook() {
		if(HttpUtil.isConnected(this)) {
			if (_facebook.isSessionValid()) {
				new TruTVFacebookLogoutTask().execute();
			} 
			else {
				_facebook.authorize(this,getResources().getStringArray(R.array.facebook_permissions),new FacebookLoginListener());
				TallavexHelper.onSettingsEvent("Settings_Click","Facebook Login","Settings");
			}
		}
		else {
			this.showDialog(FACEBOOK_DIALOG_NO_NETWORK);
		}
	}
	
	/**
	 * Called on resume, at every preference click, after each Facebook login or logout result and
	 * before each retry. It derives every checkbox and summary from the current session state, and
	 * shows the stored alias text as the alias summary.
	 */
	private void refreshPreferenceValues() {
		CheckBoxPreference fbPref = (CheckBoxPreference)this.findPreference(this.getString(R.string.facebook_key));
		fbPref.setChecked(_facebook.isSessionValid());
		fbPref.setSummary(fbPref.isChecked() ? this.getString(R.string.settings_signed_in) : this.getString(R.string.settings_signed_out));	
		
		CheckBoxPreference twitter = (CheckBoxPreference)this.findPreference(this.getString(R.string.twitter_key));
		twitter.setChecked(Twitter.isConfigured(this));
		twitter.setSummary(twitter.isChecked() ? this.getString(R.string.settings_signed_in) : getString(R.string.settings_signed_out));
		
		Preference chatAliasPref = this.findPreference(this.getString(R.string.chat_alias_key));
		chatAliasPref.setSummary(((EditTextPreference)chatAliasPref).getText());
	}
	
	@Override
	protected Dialog onCreateDialog(int id)  {
		Dialog dialog = null;
		
		switch(id) {
			case TWITTER_DIALOG_NO_NETWORK:
				dialog = HttpErrorDialogFactory.createNoNetworkDialog(this, new TwitterHttpErrorAlertDialogListener());
				break;
			case FACEBOOK_DIALOG_NO_NETWORK:
				dialog = HttpErrorDialogFactory.createNoNetworkDialog(this, new FacebookHttpErrorAlertDialogListener());
				break;
			case NOT_ENOUGH_CHARACTERS_DIALOG:
				dialog = this.createUsernameErrorDialog(R.string.not_enough_characters_message);
				break;
			case TOO_MANY_CHARACTERS_DIALOG:
				dialog = this.createUsernameErrorDialog(R.string.too_many_characters_message);
				break;
			case NOT_CHARACTER_COMPLIANT_DIALOG:
				dialog = this.createUsernameErrorDialog(R.string.not_character_compliant_message);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;		
		}

		return dialog;
	}

	/**
	 * The single Close button has no listener, so it only dismisses the dialog, and the user edits
	 * the alias again.
	 */
	private Dialog createUsernameErrorDialog(int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.invalid_username_title);
		builder.setMessage(messageId);
		builder.setNegativeButton(R.string.close_button_title,null);
		return builder.create();
	}
	
	/**
	 * Accepts Unicode letters, digits and underscore: "tv_fan9" and "café" pass, while "tv fan"
	 * fails at the space and stops the loop there. An empty string passes here but is already
	 * rejected by the length check.
	 */
	private boolean isCharacterCompliant(final String tentativeUsername) {
		boolean isCharacterCompliant = true;
		
		for(int i = 0; i < tentativeUsername.length(); i++) {
			char c = tentativeUsername.charAt(i);
			
			if(!Character.isLetterOrDigit(c) && c != '_') {
				isCharacterCompliant = false;
				break;
			}
		}
		
		return isCharacterCompliant;
	}
	
	/**
	 * Retry refreshes the checkbox and runs toggleFacebook again, which checks the network again
	 * and may show the same dialog again.
	 */
	final class FacebookHttpErrorAlertDialogListener extends HttpErrorDialogFactory.HttpErrorDialogListener {
		@Override
		public void onRetryClicked() {
			UserPreferences.this.refreshPreferenceValues();		
			UserPreferences.this.toggleFacebook();
		}
	}
	
	/**
	 * Each outcome of the login dialog (completed, error or cancel) refreshes the checkbox after
	 * the base listener's own handling.
	 */
	final class FacebookLoginListener extends FacebookLoginDialogListener {
		public FacebookLoginListener() {
			super(_facebook,UserPreferences.this);
		}
		
		@Override
		public void onComplete(Bundle values) {
			super.onComplete(values);
			UserPreferences.this.refreshPreferenceValues();	
		}
		
		@Override
		public void onError(DialogError e) {
			super.onError(e);
			UserPreferences.this.refreshPreferenceValues();	
		}
		
		@Override
		public void onCancel() {
			super.onCancel();
			UserPreferences.this.refreshPreferenceValues();	
		}
	}

	final class TwitterHttpErrorAlertDialogListener extends HttpErrorDialogFactory.HttpErrorDialogListener {
		@Override
		public void onRetryClicked() {
			UserPreferences.this.refreshPreferenceValues();		
			UserPreferences.this.toggleTwitter();
		}
	}
	
	/**
	 * Refreshes the Facebook checkbox once the logout work finishes.
	 */
	final class TruTVFacebookLogoutTask extends FacebookLogoutTask {
		public TruTVFacebookLogoutTask() {
			super(UserPreferences.this,_facebook);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			UserPreferences.this.refreshPreferenceValues();	
		}
	}
	
	@Override
	public void displayProviderDialog(java.util.ArrayList<Provider> providersList) {
		
		Log.v(TAG,"displayProdiverDialog");

		// Each Provider is serialized to a string for the picker activity; a provider whose
		// serialize throws IOException is logged and left out, so the list can be shorter than
		// providersList.
		Bundle bundle = new Bundle();
		ArrayList<String> mvpds = new ArrayList<String>();
		for (Provider s : providersList) {
			try {
				mvpds.add(s.serialize());
			} catch (IOException e) {
				Log.e("CVP", e.toString());
			}
		}
		
		bundle.putStringArrayList("mvpd_data",mvpds);
		Intent intent = new Intent(getBaseContext(),ProviderPickerActivity.class);
		intent.putExtra("mvpd_bundled_data", bundle);
		// Request code 3 routes the picker's result to the provider-picker case of
		// onActivityResult.
		startActivityForResult(intent,3); // Start Provider Picker Activity
	}

	
	@Override
	public void hideWebView() {
		Log.v(TAG,"hideWebView");
	}

	@Override
	public void showWebView() {
		Log.v(TAG,"showWebView");
	}


	@Override
	// Used to start an activity which displays WebView and loads 'targetUrl' for authentication
	public void navigateToUrl(String targetUrl) {

		Intent authLogin = new Intent(getBaseContext(),AuthLogInLogOutActivity.class);
		authLogin.putExtra("url",targetUrl);
		if(targetUrl.indexOf("/logout")>0){ // logout case
			authLogin.putExtra("request","logout");	
			startActivityForResult(authLogin,2);
		}
		else { // login case
			authLogin.putExtra("request","login");
			startActivityForResult(authLogin,1);
		}

	}
	
	@Override
	public void onSendTrackingData(Event event, ArrayList<String> data) {
		// The size check guards the read of index 2: ["true", "a", "u1"] sets the user id to "u1",
		// while a first element other than "true" sets nothing.
		if(data.size()>2 && "true".equals(data.get(0)))
			TallavexHelper.SetUserId(data.get(2));
	}

	
	// We must implement all methods of interface
	public void onWebviewProgressChanged(int progress) {}
	public void setMetadataStatus(MetadataKey key, String status) {
		Log.v(TAG,"sss");
	}

	public void setToken(String mvpd, String resource) {}
	public void setRequestorComplete(int status) {
		Log.v(TAG,"setRequestorComplete");
	}
	public void setMvpdConfigStatus(int status) {}
	public void selectedProvider(Provider provider) {

		// A null provider leaves the screen unchanged.
		if(provider!=null){
			TallavexHelper.SetMvpdId(provider.getMvpd().getId());
			TallavexHelper.onTVEAuthentication("TVE_Authentication_Success","TVE Authentication Success:General", null);
			final String logoUrl = provider.getMvpd().getLogoUrl();
			final String coBrandedLogoUrl = provider.getCoBrandingLogoUrl();
			final Preference authPref = findPreference(getString(R.string.auth_key));

			// Posting to a Handler on the main looper makes the view updates run on the UI thread,
			// whichever thread calls this.
			Handler refresh = new Handler(getMainLooper());
			refresh.post(new Runnable() {
				public void run()
				{

					authPref.setSummary(getString(R.string.auth_click_to_logout));
					final TextView mvpdTextView = (TextView) findViewById(R.id.providertext);
					mvpdTextView.setVisibility(View.VISIBLE); // Set visibility of MVPD TextView to VISIBLE
					final AuthMvpdLoaderImageView loaderImageView = (AuthMvpdLoaderImageView) findViewById(R.id.loaderImageView);
					loaderImageView.setVisibility(View.VISIBLE); // Set visibility of LoaderImageView to VISIBLE
					// The co-branding logo takes priority; the provider's own logo is shown only
					// when no co-branding URL is given.
					if(coBrandedLogoUrl != null) {
						loaderImageView.setImageDrawable(coBrandedLogoUrl);
					}
					else
					{
						loaderImageView.setImageDrawable(logoUrl);
					}
				} // public void run()
			});// end of refresh.post			

		}
	}
	
	@Override
	// Sets authentication status
	public void setAuthenticationStatus(int status, String source) {
		Log.v(TAG,"setAuthenticationStatus status="+status);

		// Only status 1 counts as signed in; it then asks for the selected provider, whose answer
		// updates the summary and logo in selectedProvider. Any other value clears the tracking
		// values and hides the provider views.
		if(status==1) { 
			auth.getSelectedProvider(); // call to get the selected provider
			isAuthenticated = true;
		}
		else
		{
			isAuthenticated = false;
			TallavexHelper.ResetVal();
			final Preference authPref = findPreference(getString(R.string.auth_key));

			// The summary change and view hiding are posted to the main looper, as in
			// selectedProvider.
			Handler refresh = new Handler(getMainLooper());
			refresh.post(new Runnable() {
				public void run()
				{
					authPref.setSummary(getString(R.string.auth_click_to_login));
					final TextView mvpdTextView = (TextView) findViewById(R.id.providertext);
					mvpdTextView.setVisibility(View.INVISIBLE);
					final AuthMvpdLoaderImageView loaderImageView = (AuthMvpdLoaderImageView) findViewById(R.id.loaderImageView);
					loaderImageView.setVisibility(View.INVISIBLE); // Set LoaderImageView to invisible state
				}
			});// end of refresh.post
		}
	}
	
	
	@Override
	public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Facebook object first, before the request-code switch, so its
		// login flow can complete whatever code it used.
		_facebook.authorizeCallback(requestCode, resultCode, data);
		
		switch(requestCode) {

		// The attempt event is logged for every login result, whether it succeeded or was
		// canceled.
		case 1: // login
			TallavexHelper.onTVEAuthentication("TVE_Authentication_Attempt","TVE Authentication Attempt:General",null);

			switch(resultCode) {
			case RESULT_OK:
				Log.v(TAG,"Login sucess");
				Toast t = Toast.makeText(getApplicationContext(), "You have sucessfully logged in.", Toast.LENGTH_LONG);
				t.show();
				break;
			case RESULT_CANCELED:
				Log.v(TAG,"Login canceled.");
				// Canceling the login clears the selected provider, so the next auth click starts
				// again from provider selection.
				auth.setSelectedProvider(null);
				break;
			default:
				Log.v(TAG,"Cannot handle activity result.");
				break;
			}

			break;

		case 2: // logout

			switch(resultCode) {
			case RESULT_OK:
				Log.v(TAG,"Logout sucess - calling auth.checkAuthentication()");
				TallavexHelper.onTVEAuthentication("TVE_Authentication_Logout","Settings", null);
				// After a successful logout the status is asked for again, so
				// setAuthenticationStatus hides the provider views and clears isAuthenticated.
				auth.checkAuthentication(); // call to get the status of authn
				Toast t = Toast.makeText(getApplicationContext(), "You have sucessfully logged out.", Toast.LENGTH_LONG);
				t.show();
				break;
			case RESULT_CANCELED:
				Log.v(TAG,"Login canceled.");
				auth.setSelectedProvider(null);
				break;
			default:
				Log.v(TAG,"Cannot handle activity result.");
				break;
			}

		break;

		case 3: // provider picker
			// Only a picker that returns RESULT_OK carries the chosen "mvpd" Provider.
			switch(resultCode) {
			case RESULT_OK:
				Provider bundleResult = (Provider) data.getSerializableExtra("mvpd");
				TallavexHelper.onTVEAuthentication("TVE_Carrier_Selection",bundleResult.getMvpd().getId(), null);
				Log.v(TAG,"Selected: "+bundleResult.getMvpd().getDisplayName());
				// Passing the chosen provider's id back to auth continues the sign-in that
				// displayProviderDialog started; canceling passes null instead.
				auth.setSelectedProvider(bundleResult.getMvpd().getId());
				break;
			case RESULT_CANCELED:
				Log.v(TAG,"Selection canceled.");
				auth.setSelectedProvider(null);
				
				break;
			default:
				Log.v(TAG,"Cannot handle activity result.");
				break;
			}
		
			break;
		default:
			Log.v(TAG,"Unknown activity.");
			break;
		}		
		
	}
}
