/*
 * Sets the action-bar layout and puts a ShowsFragment into its content frame.
 */
package com.valdano.trutv;

import android.os.Bundle;

import com.valdano.trutv.fragments.ShowsFragment;

/**
 * The Watch truTV main screen: an action bar over the list of shows (ShowsFragment), from which
 * the shows' detail screens and the player are started.
 */
public class WatchTruTvActivity extends WatchTruTvBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_trutv);
		// Only on first creation: after recreation the fragment manager restores the fragment
		// itself, and adding another would stack a second.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new ShowsFragment()).commit();
		}
	}
}
