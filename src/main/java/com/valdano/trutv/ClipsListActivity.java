/*
 * Builds a two-tab screen whose tabs both run VideoClipListActivity. Each tab is handed a
 * different search URL from TruTVUrlFactory and the same Tallavex section key, under a nav bar
 * whose menu button opens the shared menu dialog.
 */
package com.valdano.trutv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdano.trutv.activity.VideoClipListActivity;
import com.valdano.trutv.util.TruTVUrlFactory;

/**
 * The menu's Clips: the most recent and the most popular clips of all shows, one tab each.
 */
public class ClipsListActivity extends BaseTabActivity {

	/**
	 * Number of clips each tab's search URL asks for; both tabs use the same value.
	 */
	private static final int CLIPS_COUNT = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clips_list_view);
		((TextView) findViewById(R.id.navbar_title)).setText(R.string.clips);
		View menuButton = findViewById(R.id.menuButton);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDialog();
			}
		});
		createTabs();
	}

	@Override
	protected void createTabs() {
		// The list screen gets its URL through the "clip_url" extra and its section through
		// "tallavex_section_key". The two tabs differ only in URL, tag and label.
		Intent recent = new Intent(this, VideoClipListActivity.class);
		recent.putExtra("clip_url", TruTVUrlFactory.getInstance().getMostRecentVideoSearchURL(0, CLIPS_COUNT));
		recent.putExtra("tallavex_section_key", "Clips");
		addTab(recent, "tab_recent", R.string.most_recent, R.drawable.clips_tab_selector);

		Intent popular = new Intent(this, VideoClipListActivity.class);
		popular.putExtra("clip_url", TruTVUrlFactory.getInstance().getMostPopularVideoSearchURL(0, CLIPS_COUNT));
		popular.putExtra("tallavex_section_key", "Clips");
		addTab(popular, "tab_popular", R.string.most_popular, R.drawable.clips_tab_selector);
	}
}
