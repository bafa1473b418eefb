/*
 * Supplies AbstractAuthFragmentActivity with the app's string-resource settings and turns its
 * callbacks into two fields. An authentication status of 1 asks for the selected provider, whose
 * MVPD id then fills mCurrentMvpId, and a matching tracking event fills mCurrentUserId. Any other
 * status empties both.
 */
package com.valdano.trutv;

import android.preference.PreferenceManager;
import android.util.Log;

import com.adobe.adobepass.accessenabler.models.Event;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.AbstractAuthActivity;
import com.valdano.android.adobe.ui.AbstractAuthFragmentActivity;

import java.util.ArrayList;

/**
 * Base of the app's screens that sign in with a TV provider: gives the sign-in flow the app's
 * requestor settings and keeps the signed-in provider's id and user id ("" while signed out).
 */
public class TVEAuthBaseActivity extends AbstractAuthFragmentActivity {
	private static final String TAG = "TVEAuthBaseActivity";

	private String mCurrentMvpId = "";
	private String mCurrentUserId = "";
	private AbstractAuthActivity.LogoutStatus mLogoutStatus;

	public String getCurrentMvpId() {
		return mCurrentMvpId;
	}

	public String getCurrentUserId() {
		return mCurrentUserId;
	}

	@Override
	protected String getAdobeResourceId() {
		// Also the resource that WatchTruTvBaseActivity asks authorization for.
		return getString(R.string.tve_resource_id);
	}

	@Override
	protected void onAuthException(String message) {
		Log.e(TAG, message);
	}

	@Override
	protected void setLogoutStatus(AbstractAuthActivity.LogoutStatus status) {
		mLogoutStatus = status;
		// The sign-out page is done: the status check clears the provider and user.
		if (status == AbstractAuthActivity.LogoutStatus.DONE) auth.checkAuthentication();
	}

	@Override
	protected String getTurnerBrandName() {
		return getString(R.string.tve_brand_name);
	}

	@Override
	protected String getMvpdConfigUrl() {
		return getString(R.string.tve_mvpd_config_url);
	}

	@Override
	protected String getMvpdConfigDeviceId() {
		return getString(R.string.tve_mvpd_config_device_id);
	}

	@Override
	protected String getAdobeRequestorId() {
		return getString(R.string.tve_requestor_id);
	}

	@Override
	protected String getAdobeProviderUrl() {
		// The production URL is returned in every case.
		return getString(R.string.sp_url_production);
	}

	@Override
	public void setAuthenticationStatus(int status, String errorCode) {
		// Only 1 counts as signed in here; errorCode is not read.
		if (status == 1) {
			auth.getSelectedProvider();
		} else {
			mCurrentMvpId = "";
			mCurrentUserId = "";
		}
	}

	@Override
	public void selectedProvider(Provider provider) {
		// A null provider leaves the previous id in place.
		if (provider != null) {
			mCurrentMvpId = provider.getMVPD();
			// Saved so that the next sign-in picks this provider without the picker.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("provider", mCurrentMvpId).apply();
		}
	}

	@Override
	public void onSendTrackingData(Event event, ArrayList<String> data) {
		// Only events of type 0 with at least three items and "true" as the first set the user id,
		// taken from the third item. Every other event leaves it as it was.
		if (event.getType() == 0 && data.size() > 2 && "true".equals(data.get(0))) {
			mCurrentUserId = data.get(2);
		}
	}

	@Override
	public void setToken(String token, String resourceId) {
	}
}
