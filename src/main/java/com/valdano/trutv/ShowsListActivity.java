/*
 * Fetches the master feed with an HttpGetTask that converts it to TTVShow objects through
 * TTVShowConverter. It sorts them by title and fills a plain ArrayAdapter, while the list's empty
 * view goes from a loading spinner to a no-content or no-results message. A tap sends the tapped
 * TTVShow to ShowDetailActivity as the "show" extra, with "Shows" as the section key.
 */
package com.valdano.trutv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenix.http.HttpGetTask;
import com.valdano.trutv.activity.ShowDetailActivity;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.model.converter.TTVShowConverter;
import com.valdano.trutv.ui.EmptyViewUtil;
import com.valdano.trutv.util.TruTVUrlFactory;

import java.util.Collections;
import java.util.List;

/**
 * The menu's Shows: every show of the master feed, A to Z; a show opens its detail screen.
 */
public class ShowsListActivity extends BaseActivity {

	private ArrayAdapter<TTVShow> adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_with_menu);
		((TextView) findViewById(R.id.navbar_title)).setText(R.string.shows_title);
		View menuButton = findViewById(R.id.menuButton);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDialog();
			}
		});

		listView = (ListView) findViewById(android.R.id.list);
		listView.setEmptyView(findViewById(android.R.id.empty));
		// super.getView inflates or reuses the row and fills it from toString; the text is then
		// replaced by the title. This needs the layout's root to be a TextView.
		adapter = new ArrayAdapter<TTVShow>(this, R.layout.list_item_genre_drop_down) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getTitle());
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShowsListActivity.this, ShowDetailActivity.class);
				intent.putExtra("show", adapter.getItem(position));
				intent.putExtra("tallavex_section_key", "Shows");
				startActivity(intent);
			}
		});

		EmptyViewUtil.showLoadingSpinner(listView.getEmptyView());
		new HttpGetTask<Void, List<TTVShow>>(this, TruTVUrlFactory.getInstance().getMasterFeedUrl(), new TTVShowConverter()) {
			@Override
			protected void onPostExecute(List<TTVShow> shows) {
				// Null is shown as no content available; an empty list instead reaches the
				// no-results text below.
				if (shows == null) {
					EmptyViewUtil.showNoContentAvailable(listView.getEmptyView());
					return;
				}
				Collections.sort(shows, new TTVShow.AlphabeticalComparator());
				adapter.addAll(shows);
				// The empty view appears only while the adapter has no rows, so this text is seen
				// only when the feed held no shows.
				EmptyViewUtil.showNoResults(listView.getEmptyView());
			}
		}.execute();
	}
}
