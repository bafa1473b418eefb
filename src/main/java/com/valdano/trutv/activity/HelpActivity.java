/*
 * Shows the help screen by inflating its layout and setting the shared navigation bar's title to
 * the help string.
 */
package com.valdano.trutv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valdano.trutv.R;

/**
 * The help page of the settings: how to use the app and reach its makers.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because findViewById below only finds views in the
		// inflated layout.
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.navbar_title)).setText(R.string.help_title);
	}
}
