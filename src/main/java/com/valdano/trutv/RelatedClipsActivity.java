/*
 * Shows the other clips from the same show as the clip passed in the intent. onCreate reads that
 * clip and a required tracking section name, then builds the related-clips feed URL from the
 * clip's related id. Each resume with an empty adapter starts a RelatedClipsLoader, and onPause
 * cancels it. On success the loader fills the adapter, leaving out clips whose title matches the
 * focused clip. On failure it switches the empty view to a no-content state.
 */
package com.valdano.trutv;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import com.valdano.trutv.model.TTVVideoClip;
import com.valdano.trutv.model.task.TTVVideoClipLoaderTask;
import com.valdano.trutv.ui.EmptyViewUtil;
import com.valdano.trutv.util.TruTVUrlFactory;
import com.lanvenix.http.HttpErrorDialogFactory;

import java.util.List;

/**
 * Activity shows list of clips from the same show.
 *
 */
public class RelatedClipsActivity extends BaseActivity {	
	private ListView listView = null;
	private ClipArrayAdapter clipArrayAdapter = null;
	private String feedUrl = null;
	private TTVVideoClip focusedClip;
	private String tallavexSection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setEmptyView(findViewById(android.R.id.empty));
		
		focusedClip = (TTVVideoClip)getIntent().getExtras().getParcelable("clip");
		tallavexSection = getIntent().getStringExtra("tallavex_section_key");
		if (tallavexSection == null) {
			// Fails fast when the section is absent, because the adapter needs it.
			throw new IllegalStateException("Tallavex Section wasn't passed in the intent");
		}
		clipArrayAdapter = new ClipArrayAdapter(this, focusedClip.getTitle(), tallavexSection);
		listView.setAdapter(clipArrayAdapter);
		
		// The related id is passed with the arguments 0 and 20.
		feedUrl = TruTVUrlFactory.getInstance().urlForRelatedClips(focusedClip.getRelatedId(), 0, 20);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (loader != null) {
			loader.cancel(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The fetch runs only while the list is empty, so coming back after a pause keeps the
		// clips already shown.
		if (clipArrayAdapter.isEmpty()) {
			loader = new RelatedClipsLoader(this, feedUrl);
			loader.execute();
		}
	}
	
	private RelatedClipsLoader loader;
	class RelatedClipsLoader extends TTVVideoClipLoaderTask {

		public RelatedClipsLoader(Activity context, String url) {
			super(context, url);
		}

		@Override
		protected void onPreExecute() {
			EmptyViewUtil.showLoadingSpinner(listView.getEmptyView());
		}

		@Override
		protected void onPostExecute(List<TTVVideoClip> result) {
			super.onPostExecute(result);

			if (result != null) {
				clipArrayAdapter.clear();

				for (TTVVideoClip clip : result) {
					// Titles are compared exactly, so the focused clip, and any clip with the same
					// title, is left out of the list.
					if (!clip.getTitle().equals(focusedClip.getTitle())) {
						clipArrayAdapter.add(clip);
					}
				}
				clipArrayAdapter.notifyDataSetChanged();
				// When no clip is left after filtering, the no-results view is shown.
				if (clipArrayAdapter.isEmpty()) {
					// If every fetched clip had the focused clip's title, the list is empty even
					// though the fetch succeeded.
					EmptyViewUtil.showNoResults(listView.getEmptyView());
				}

			} else {
				// A null result means the load produced nothing, which is shown differently from
				// an empty filtered list.
				EmptyViewUtil.showNoContentAvailable(listView.getEmptyView());
			}
		}
	}

	/**
	 * These ids select which retry dialog onCreateDialog builds.
	 */
	private static final int CLIPS_DIALOG_NO_DATA = 0;
	private static final int CLIPS_DIALOG_NO_NETWORK = 1;	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case CLIPS_DIALOG_NO_DATA:
				dialog = HttpErrorDialogFactory.createNoDataDialog(this,
						new ClipsHttpErrorAlertDialogListener());
				break;

			case CLIPS_DIALOG_NO_NETWORK:
				dialog = HttpErrorDialogFactory
						.createNoNetworkDialog(this,
								new ClipsHttpErrorAlertDialogListener());
				break;

			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	final class ClipsHttpErrorAlertDialogListener extends HttpErrorDialogFactory.HttpErrorDialogListener {
		@Override
		public void onRetryClicked() {
			// Retry starts a new loader for the same feed URL, which shows the loading spinner
			// again through onPreExecute.
			new RelatedClipsLoader(RelatedClipsActivity.this, feedUrl).execute();
		}
	}
	
}
