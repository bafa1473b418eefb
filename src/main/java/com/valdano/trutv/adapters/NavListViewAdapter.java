/*
 * Fills a navigation list from a plain string array, one text row per entry, using a single row
 * layout and a view holder kept in each row's tag. Errors while reading an entry or binding a row
 * are logged rather than thrown, so a bad position gives null or an unchanged row instead of a
 * crash.
 */
package com.valdano.trutv.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalsator.widget.UIText;
import com.valdano.trutv.R;

public class NavListViewAdapter extends BaseAdapter {

	private String[] mData;
	private static final String TAG = "NavListViewAdapter";
	
	private static final class ViewHolder {
		
		 UIText text;
	}
	
	public NavListViewAdapter(String[] data) {
		setData( data );
	}
	
	public void setData(String[] data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData != null ? mData.length : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public String getItem(int position) {
		if ( mData != null ) {
			try {
				// Positions past the end of the array return the placeholder "SPINNER" instead of
				// throwing; only a null array gives null.
				return position < mData.length ? mData[ position ] : "SPINNER";
			}
			catch ( Exception E ) {
				Log.e(TAG, "Error getting item at position " + position + " - " + Log.getStackTraceString( E ));
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View toReturn = convertView;
		// Only a newly inflated row gets a holder; recycled rows already carry one in their tag.
		if ( toReturn == null ) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			toReturn = inflater.inflate(R.layout.nav_list_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (UIText) toReturn.findViewById(R.id.text);
			toReturn.setTag( viewHolder );
		}
		try {
			ViewHolder viewHolder = (ViewHolder) toReturn.getTag();
			// On an index error the row keeps its previous text and is still returned.
			viewHolder.text.setText( mData[ position ] );
		}
		catch ( Exception E ) {
			Log.e(TAG, "Error loading view at position " + position + " - " + Log.getStackTraceString( E ));
		}
		
		return toReturn;
	}

}
