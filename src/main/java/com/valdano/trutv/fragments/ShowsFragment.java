/*
 * Shows the list of shows under a blank header view as tall as the action bar; tapping a show
 * opens ShowDetailActivity with that show passed as a Parcelable extra. On each resume it reports
 * a page view to analytics. With a connection it then either loads from the cached master show
 * list or fetches and parses it, and either way it shows only the mobile-only subset. Without a
 * connection it asks the activity to show its no-internet screen instead.
 */
package com.valdano.trutv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdano.analytics.OmnitureHelper;
import com.valdano.networking.NetworkClientListener;
import com.valdano.trutv.R;
import com.valdano.trutv.ShowDetailActivity;
import com.valdano.trutv.TVEAuthBaseActivity;
import com.valdano.trutv.WatchTruTvActivity;
import com.valdano.trutv.WatchTruTvBaseActivity;
import com.valdano.trutv.adapters.ShowsListViewAdapter;
import com.valdano.trutv.model.ShowMasterItem;
import com.valdano.trutv.services.NetworkFetcher;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowsFragment extends Fragment
{
	private static final String 		TAG				= "ShowsFragment";
	
	private ListView 					mListView;
	private ShowsListViewAdapter 		mAdapter;
	/**
	 * Backs the adapter; each index is one less than the matching list position because of the
	 * header row.
	 */
	private ArrayList<ShowMasterItem> 	mData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View showsFragment = inflater.inflate(R.layout.fragment_shows, container, false); 
		
		// Initialize ListView
		mListView = (ListView) showsFragment.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long row)
			{
				// Position 0 is the action bar offset header
				if (pos != 0)
				{
					Intent showDetailIntent = new Intent(getActivity(), ShowDetailActivity.class);
					// Positions are shifted by the header, so tapping the first show gives pos 1
					// and reads mData index 0; the item must be Parcelable for the cast.
					showDetailIntent.putExtra("show", (Parcelable) mData.get(pos - 1));
					getActivity().startActivity(showDetailIntent);
				}
			}
		});
		addListViewActionBarOffset();
		
		return showsFragment;
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// The MVPD id and user id each fall back to the text "no mvpd set" when the activity
		// reports an empty string; this cast requires a TVEAuthBaseActivity host.
		OmnitureHelper.onPageView("tru:watchtrutv:shows/", 
								 "shows", 
								 "entertainment|trutv|tru|watchtrutv|shows|home", 
								 "shows:home", 
								 "", 
								 "does not require authentication", 
								 "portrait", 
								 ((TVEAuthBaseActivity) getActivity()).getCurrentMvpId().equals("") ? "no mvpd set" : ((TVEAuthBaseActivity) getActivity()).getCurrentMvpId(), 
								 ((TVEAuthBaseActivity) getActivity()).getCurrentUserId().equals("") ? "no mvpd set" : ((TVEAuthBaseActivity) getActivity()).getCurrentUserId());

		if(((WatchTruTvBaseActivity) getActivity()).hasInternet())
		{
			// A cached list skips the network; only an empty cache (nothing parsed yet) triggers fetchShows.
			mData = ShowMasterItem.getmMasterShowItems() != null ? ShowMasterItem.getMobileOnlyMasterShowItems() : null;
			if(mData == null)
				fetchShows();
			else
				loadShows();
		}
		else
			((WatchTruTvBaseActivity) getActivity()).showNoInternetFragment();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Both are rebuilt on the next view: onCreateView finds a new list view and loadShows
		// creates and attaches a new adapter.
		mListView = null;
		mAdapter = null;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	private void addListViewActionBarOffset()
	{
		if (mListView != null)
		{
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			// The header takes the support action bar's height at view creation; this cast
			// requires the host to be a WatchTruTvActivity.
			lp.height = ((WatchTruTvActivity) getActivity()).getSupportActionBar().getHeight();
			View offset = new View(getActivity());
			offset.setLayoutParams(lp);
			// The header is added here, before loadShows attaches the adapter to the list.
			mListView.addHeaderView(offset);
		}
	}
	
	private void fetchShows() 
	{
		NetworkFetcher.fetchShowMasterData(new NetworkClientListener()
		{
			@Override
			public void success(String aData) 
			{
				try
				{
					// If the response arrives after onDestroyView, loadShows still sets data on a
					// new adapter, but that adapter is not attached because mListView is null.
					// the list shows the mobile shows, as it does from the cache
					mData = ShowMasterItem.parseShowMasterData(new JSONObject(aData)) != null ? ShowMasterItem.getMobileOnlyMasterShowItems() : null;
					loadShows();
				}
				catch (Exception e)
				{
					// Parse errors are logged at debug level, and the list keeps its previous
					// contents.
					Log.d(TAG, "Error parsing show json - " + Log.getStackTraceString(e));
				}
			}
			
			@Override
			public void failure(Throwable aError) 
			{
				Log.e(TAG, "Error loading show data - " + Log.getStackTraceString(aError));
			}
		});
	}
	
	private void loadShows()
	{	
		if(mAdapter == null)
		{
			mAdapter = new ShowsListViewAdapter();
		}
		// The adapter is attached whenever the current list view has none; later calls only swap its
		// data.
		if(mListView != null && mListView.getAdapter() == null)
			mListView.setAdapter(mAdapter);
		// mData is passed as it is, so it may be null when parseShowMasterData returned null.
		mAdapter.setData(mData);
	}
}
