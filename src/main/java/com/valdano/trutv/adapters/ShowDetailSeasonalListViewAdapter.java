/*
 * Lists a show's seasons, and each row holds a season header and all of that season's episodes as
 * collapsible views. Expansion state is kept in the adapter, not in the views: a list of expanded
 * list positions for seasons and a position-by-episode grid of flags for episodes. The grid is
 * sized when data is set and written by the view listeners, so rebuilt or recycled rows come back
 * in the same state. Season number 0 is labelled "Specials" and is shown open whenever its row is
 * bound.
 */
package com.valdano.trutv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdano.trutv.R;
import com.valdano.trutv.model.EpisodeItem;
import com.valdano.trutv.views.CollapsableVideoItemView;
import com.valdano.utils.DataUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Map;

public class ShowDetailSeasonalListViewAdapter extends BaseAdapter {

	private static final String TAG = "ShowDetailSeasonalListViewAdapter";
	/**
	 * Maps season number to its episodes. List positions follow this map's key order, and
	 * expansion state is stored by position, not by season number.
	 */
	private Map<Integer, ArrayList<EpisodeItem>> mDataMap;
	/**
	 * Rows are list positions and columns are episode indexes; the column count is the longest
	 * season's episode count, so every season fits.
	 */
	private boolean[][] mExpandedEpisodes;
	/**
	 * Holds the list positions of expanded seasons, matched by value through contains and remove.
	 */
	private ArrayList<Integer> mExpandedSeasons;
	private EpisodeClickHandler mEpisodeClickHandler;
	
	private static final class ViewHolder {
		
		TextView seasonTextView;
		int seasonNumber;
		View container;
		ImageButton expandContractBtn;
		LinearLayout episodesContainer;
	}
	
	public interface EpisodeClickHandler {
		
		public void onEpisodeClicked(EpisodeItem episode);
	}
	
	public void setData(Map<Integer, ArrayList<EpisodeItem>> data, EpisodeClickHandler handler) {
		
		mDataMap = data;
		mEpisodeClickHandler = handler;
		
		// Example: seasons with 10, 12 and 8 episodes give a 3 by 12 grid, all false; a null map
		// leaves the old grid in place.
		if (mDataMap != null) {
			int largestEpListSize = 0;
			for ( int key : mDataMap.keySet() ) {
				int listSize = mDataMap.get(key).size();
				if ( listSize > largestEpListSize ) {
					largestEpListSize = listSize;
				}
			}
			int[] sizes = new int[]{
				mDataMap.keySet().size(), 
				largestEpListSize
				};
			// Array.newInstance with two sizes builds a rectangular boolean grid.
			mExpandedEpisodes = (boolean[][]) Array.newInstance( boolean.class, sizes);
		}
		if ( mExpandedSeasons == null ) {
			mExpandedSeasons = new ArrayList<Integer>();
		}
		// Marks the first list position as expanded each time data is set; the list is kept across
		// calls, so positions recorded earlier stay in it.
		mExpandedSeasons.add(0);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDataMap != null ? mDataMap.keySet().size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mDataMap != null ? mDataMap.keySet().toArray()[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View toReturn = convertView;
		if (toReturn == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			toReturn = inflater.inflate(R.layout.show_detail_season_list_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.container = (View) toReturn.findViewById(R.id.container);
			viewHolder.expandContractBtn = (ImageButton) toReturn.findViewById(R.id.btn_expand_contract);
			viewHolder.seasonTextView = (TextView) toReturn.findViewById(R.id.season_text);
			viewHolder.episodesContainer = (LinearLayout) toReturn.findViewById(R.id.episodes_container);
			toReturn.setTag(viewHolder);
		}
		
		final ViewHolder viewHolder = (ViewHolder) toReturn.getTag();
		// recycled views may belong to another season, so the season is taken from the current position
		viewHolder.seasonNumber = (Integer) getItem( position );
		ArrayList<EpisodeItem> epList = mDataMap.get( viewHolder.seasonNumber );
		viewHolder.seasonTextView.setText( viewHolder.seasonNumber == 0 ? "Specials" : "Season " + viewHolder.seasonNumber);
		
		// The container is cleared and refilled on every bind, so a recycled row never keeps
		// another season's episodes.
		viewHolder.episodesContainer.removeAllViews();
		for ( int i = 0; i < epList.size(); i++ ) {
			
			final int epPosition = i;
			final EpisodeItem item = epList.get( i );
			
			// A one-dp grey line goes before each episode as a divider.
			View spacerView = new View( parent.getContext());
			spacerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)DataUtils.convertDpToPixel(1, parent.getContext())));
			spacerView.setBackgroundColor(Color.parseColor("#707070"));
			CollapsableVideoItemView episodeViewToAdd = new CollapsableVideoItemView(parent.getContext());
			
			
			// The saved flag restores the episode's expanded state after the row is rebuilt.
			episodeViewToAdd.loadWithEpisodeData( episodeExpanded(position, i), item 	);
			episodeViewToAdd.setOnExpandCollapseListener( new CollapsableVideoItemView.OnExpandCollapseListener() {
				
				@Override
				public void onExpanded() {
					// Stored by list position and episode index, the same keys episodeExpanded
					// reads back.
					mExpandedEpisodes[ position ][ epPosition ] = true;
				}
				@Override
				public void onContracted() {
					mExpandedEpisodes[ position ][ epPosition ] = false;
				}
			});
			episodeViewToAdd.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mEpisodeClickHandler.onEpisodeClicked( item );
				}
			});
			
			viewHolder.episodesContainer.addView( spacerView );
			viewHolder.episodesContainer.addView( episodeViewToAdd );
		}
		
		// Season 0 never takes this branch, so its episodes are visible whenever its row is bound.
		if ( !seasonExpanded(position) && viewHolder.seasonNumber != 0 ) {
			viewHolder.expandContractBtn.setImageResource( R.drawable.btn_plus );
			viewHolder.episodesContainer.setVisibility(View.GONE);
		}
		else {
			viewHolder.expandContractBtn.setImageResource( R.drawable.btn_minus );
			viewHolder.episodesContainer.setVisibility(View.VISIBLE);
		}
		
		viewHolder.container.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if ( seasonExpanded( position )  ) {
					viewHolder.episodesContainer.setVisibility( View.GONE );
					viewHolder.expandContractBtn.setImageResource( R.drawable.btn_plus );
					// Wrapping the position in an Integer makes remove drop the matching value
					// rather than the element at that index.
					mExpandedSeasons.remove( new Integer( position ));
				}
				else {
					viewHolder.episodesContainer.setVisibility( View.VISIBLE );
					viewHolder.expandContractBtn.setImageResource( R.drawable.btn_minus );
					if (mExpandedSeasons == null) {
						mExpandedSeasons = new ArrayList<Integer>();
					}
					mExpandedSeasons.add( position );
				}
			}
		});
		return toReturn;
	}
	
	private boolean episodeExpanded(int season, int episode) {
		
		// Before any data has been set there is no grid, so every episode reads as collapsed.
		return mExpandedEpisodes != null ? mExpandedEpisodes[season][episode] :  false;
	}
	
	private boolean seasonExpanded(int position) {
		
		return mExpandedSeasons != null ? mExpandedSeasons.contains( position ) : false;
	}
}
