package com.valdano.trutv;

import android.app.Activity;

import com.valdano.trutv.util.TallavexHelper;

/**
 * Base for the app's single screens: the Tallavex session started in onStart and stopped in
 * onStop, as BaseTabActivity gives the tabbed screens.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		TallavexHelper.startTallavex(this);
	}

	@Override
	protected void onStop() {
		TallavexHelper.stopTallavex(this);
		super.onStop();
	}
}
