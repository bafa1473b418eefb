package com.valdano.ad.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.valdano.ad.Ad;
import com.valdano.ad.AdManager;
import com.valdano.ad.IAd;

/**
 * {@link AdapterView.OnItemClickListener} implementation that can determine if the item
 * clicked was an {@linkplain Ad} or if it was a different type of news content.
 * <p/>
 * If the clicked item is an {@linkplain Ad} the Ad is activated through the
 * {@linkplain AdManager}.
 * 
 * @see {@linkplain AdapterView.OnItemClickListener}
 * @see {@linkplain AdapterView#setOnItemClickListener(AdapterView.OnItemClickListener)}
 */
public abstract class AdListNewsItemClickListener implements
		AdapterView.OnItemClickListener {

	/**
	 * Activity that uses this {@link AdapterView.OnItemClickListener} implementation to
	 * listen for list item clicks.
	 */
	private Activity activity;

	/**
	 * Create an instance of an {@linkplain AdapterView.OnItemClickListener} to listen for
	 * clicks on news content provided by a {@linkplain AdListNewsItemAdapter}.
	 * 
	 * @param activity
	 *            The {@linkplain Activity} that wants to display an
	 *            {@linkplain Ad} for an News item that is clicked. This will be
	 *            used to present the Ad, if the Ad is clicked.
	 */
	public AdListNewsItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// getItemAtPosition uses the adapter position, which also counts header views, so the row
		// looked up is the one actually clicked.
		Object object = parent.getItemAtPosition(position);

		if (object instanceof IAd) {
			// The test is for IAd but the cast is to Ad, because activateBannerAd takes an Ad; an
			// IAd that is not an Ad would throw ClassCastException here.
			Ad selectedAd = (Ad) object;

			// If its an Ad, activate the Ad.
			AdManager.activateBannerAd(activity, selectedAd, "XX-Large");
		} else {
			// Otherwise, call out to the common onItemClick version.
			onContentItemClick(parent, view, position, id);
		}
	}

	/**
	 * This method is called when a NON Ad list item is clicked.
	 * <p/>
	 * 
	 * @param parent
	 *            The AdapterView where the click happened.
	 * @param view
	 *            The view within the AdapterView that was clicked (this will be
	 *            a view provided by the adapter)
	 * @param position
	 *            The position of the view in the adapter.
	 * @param id
	 *            The row id of the item that was clicked.
	 */
	public abstract void onContentItemClick(AdapterView<?> parent, View view,
			int position, long id);
}
