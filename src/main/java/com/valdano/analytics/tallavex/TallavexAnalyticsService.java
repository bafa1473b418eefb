/*
 * Ties the Tallavex session to the service's binding. onBind and onRebind start the session with
 * the app id and post URL from resources plus the shared custom params, and onUnbind ends it.
 */
package com.valdano.analytics.tallavex;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tallavex.android.TallavexAgent;
import com.valdano.trutv.R;

import java.util.Hashtable;

/**
 * Holds the Tallavex session while screens are bound to it: the first bind starts (or resumes) the
 * session, the last unbind ends it. The custom params go with every event of the session.
 */
public class TallavexAnalyticsService extends Service {
	/**
	 * Static and shared by all instances, so it must be set before a bind for its values to join
	 * that session start.
	 */
	private static Hashtable<String, String> customParams;

	private final IBinder binder = new Binder();

	public static Hashtable<String, String> getCustomParams() {
		return customParams;
	}

	public static void setCustomParams(Hashtable<String, String> params) {
		customParams = params;
	}

	@Override
	public IBinder onBind(Intent intent) {
		startSession();
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		startSession();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		TallavexAgent.onEndSession();
		// Returning true makes the system call onRebind when clients bind again, so a new session
		// starts then.
		return true;
	}

	private void startSession() {
		TallavexAgent.onStartSession(this, getString(R.string.tallavex_application_id),
				getString(R.string.tallavex_post_url), customParams);
	}
}
