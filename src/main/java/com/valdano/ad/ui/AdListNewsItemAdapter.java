package com.valdano.ad.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.valdano.ad.Ad;
import com.valdano.ad.IAd;
import com.valdano.ad.R;
import com.valdano.android.model.IListNewsItem;

import java.util.List;

/**
 * Custom Android {@link ArrayAdapter} that supports displaying Ad content in a
 * list.
 * 
 */
public abstract class AdListNewsItemAdapter extends ArrayAdapter<IListNewsItem> {

	private static final String LOG_TAG = "AdListNewsItemAdapter";

	/**
	 * Integer value to designate there is no text view resource that is allow
	 * to include the Ad in this List Adapter.
	 */
	private static final int NO_TEXT_VIEW_RESOURCE_ID_ALLOWED = 0;

	/**
	 * View type, to be used for the View type int in the
	 * {@linkplain #getViewTypeCount() view type} and
	 * {@linkplain #getItemViewType(int) view item view type} override method
	 * cases where the views being created are Ad views.
	 */
	public static final int VIEWTYPE_AD = 0;

	/**
	 * Creates an empty adapter when you plan to add news items later using the
	 * {@linkplain #add(IListNewsItem) add(IListNewsItem)} or
	 * {@linkplain #replaceList(List) replaceList(List)}
	 * methods.
	 * 
	 * @param context
	 *            The context to be used for inflating layout files.
	 */
	public AdListNewsItemAdapter(Context context) {
		// ArrayAdapter is given resource 0 because getView is final here and never calls the
		// superclass getView, so no default text view layout is ever inflated.
		super(context, NO_TEXT_VIEW_RESOURCE_ID_ALLOWED);
	}

	/**
	 * Creates a list adapter that includes the Ad in the list with the
	 * {@linkplain IListNewsItem IListNewsItems} passed in as the
	 * {@code contentListItems} list.
	 * 
	 * @param context
	 *            The context to be used for inflating layout files.
	 * @param contentListItems
	 *            The list containing list items that each contain or represent
	 *            news articles.
	 */
	public AdListNewsItemAdapter(Context context, List<IListNewsItem> contentListItems) {
		super(context, NO_TEXT_VIEW_RESOURCE_ID_ALLOWED, contentListItems);
	}

	/**
	 * Get the position of the item when we only look at the non Ad items.
	 * 
	 * @param position
	 *            The position of the current item including ad positions.
	 * @return The position if we only look at content news list items, no Ad
	 *         positions, or -1 if the item is an Ad.
	 */
	protected int getNoAdsPosition(int position) {
		int noAdsPosition;

		// Ads return -1 at once; for content the loop below counts the non-Ad items from 0 up to
		// and including this position. Example: with items [news, Ad, news], position 2 gives 1.
		IListNewsItem possibleAdItem = getItem(position);
		if (possibleAdItem instanceof Ad) {
			// Ad item, there is no news list item position.
			noAdsPosition = -1;
		} else {
			noAdsPosition = -1;
			// The scan is linear in position and calls getItem for every earlier row, so each call
			// costs O(position).
			for (int index = 0; index <= position; index++) {
				IListNewsItem listNewsItem = getItem(index);
				if (!(listNewsItem instanceof Ad)) {
					noAdsPosition++;
				}
			}
		}

		return noAdsPosition;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView;

		// A subclass must never return VIEWTYPE_AD for content (getItemViewType enforces this), so
		// this branch only ever receives Ad rows and an Ad layout as convertView.
		if (getItemViewType(position) == AdListNewsItemAdapter.VIEWTYPE_AD) {
			if (convertView == null) {
				// Recycled views of the Ad type always come from inflateAdConvertView, so
				// findViewById below only runs on a layout that holds ad_image_view.
				convertView = inflateAdConvertView(parent);
			}
			ImageView adImageView = (ImageView) convertView.findViewById(R.id.ad_image_view);
			// NOTE: DO NOT move the tag set logic outside this block, it must be
			// done for each list expansion.
			IAd ad = (IAd) getItem(position);

			// Tags are set on every call because a recycled view may have held a different Ad;
			// stale tags would point to the wrong Ad and row.
			adImageView.setTag(R.id.ad_owning_view_in_list_id, ad);
			adImageView.setTag(R.id.ad_containing_view_group_id, convertView);

			// The image fetch is started on every bind, so a recycled view gets the current Ad's
			// image again.
			ad.fetchAdImage(adImageView, "XX-Large");

			rowView = convertView;
		} else {
			// Include the position of the Ad to determine the relative
			// position of the content piece.
			rowView = getContentItemView(position, convertView, parent);
		}
		return rowView;
	}

	/**
	 * Inflate an Ad view for use in the List View expansion.
	 * 
	 * @param parent
	 *            The parent List Adapter view container.
	 * @return The convert Ad view that will back this ListView row.
	 */
	private View inflateAdConvertView(ViewGroup parent) {
		Context currentContext = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(currentContext);
		// Passing false for attachToRoot is required; the ListView attaches the returned row
		// itself.
		View convertView = inflater.inflate(R.layout.list_item_ad, parent, false);
		return convertView;
	}

	/**
	 * Replace the contents of the news list adapter.
	 * 
	 * @param replacementListNewsItems
	 *            List containing the replacement contents for this news list.
	 */
	public void replaceList(List<IListNewsItem> replacementListNewsItems) {
		// Each add goes through ArrayAdapter; with notifyOnChange left at its default, every clear
		// and add notifies observers, so n items cause n + 1 notifications.
		this.clear();

		for (IListNewsItem listNewsItem : replacementListNewsItems) {
			this.add(listNewsItem);
		}
	}

	@Override
	public final int getViewTypeCount() {
		// Add 1, to account for the view type used for Ad items.
		return getContentViewTypeCount() + 1;
	}

	@Override
	public final int getItemViewType(int position) {
		int viewType = 0;

		IListNewsItem listNewsItem = getItem(position);

		// This check uses IAd while getNoAdsPosition uses Ad, so an IAd that is not an Ad is drawn
		// as an Ad but still counted as content there.
		if (listNewsItem instanceof IAd) {
			viewType = AdListNewsItemAdapter.VIEWTYPE_AD;
		} else {
			viewType = getContentItemViewType(position);

			// A collision with VIEWTYPE_AD would send a content row into the Ad branch of getView,
			// which casts the item to IAd, so it fails here instead.
			if (viewType == AdListNewsItemAdapter.VIEWTYPE_AD) {
				// Problem, the content view type is using a view type constant
				// that was used to signal
				// an Add.
				throw new IllegalStateException(
						"The ContentItemViewType CANNOT return a view type integer "
								+ "equal to the AdListNewsItemAdapter.VIEWTYPE_AD constant.");
			}
		}
		return viewType;
	}

	// ////////////////////////////////////////////////////
	// ////// ABSTRACT METHODS FOR SUBCLASSES /////////////
	// ////////////////////////////////////////////////////

	/**
	 * Return the concrete {@linkplain #getView(int, View, ViewGroup) view} for
	 * the news content of the specified {@code position}.
	 * 
	 * @param position
	 *            The position of the news content item that this view should
	 *            represent.
	 * @param convertView
	 *            The old convert view that can be used, if available
	 * @param parent
	 *            The view parent for the concrete view to be generated.
	 * @return The concrete {@linkplain View} object that will be wrapped to
	 *         represent the news content item at the specified position.
	 */
	protected abstract View getContentItemView(int position, View convertView, ViewGroup parent);

	/**
	 * Return the content news view wrapper type that the specified
	 * {@code position} represents.
	 * <p/>
	 * 
	 * @param position
	 *            The position of the news item of unknown view type.
	 * @return The view wrapper type view wrapper view type that the current
	 *         item at the specified {@code position} represents.
	 * @note The value returned from this method MUST NOT be equal to
	 *       {@link #VIEWTYPE_AD}.
	 */
	protected abstract int getContentItemViewType(int position);

	/**
	 * Return the total number views data list items can be.
	 * <p/>
	 * This will be used to calculate the total number of view type constants
	 * that API users can return in the
	 * {@link #getContentItemViewType(int) getContentItemViewType} override
	 * method.
	 * <p/>
	 * 
	 * @return The total number of view wrapper that can be. This is used to
	 *         determine the total view types the
	 *         {@link #getContentItemViewType(int) getContentItemViewType} method
	 *         can return.
	 * @note Do NOT account for the one built-in view type for Ad items. That is
	 *       corrected for.
	 */
	protected abstract int getContentViewTypeCount();

}
