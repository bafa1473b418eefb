/*
 * A list fragment on a show's detail screen: each time it resumes with a connection, it fetches
 * either clips or full episodes for the show given to setShow and fills the list. Clip results go
 * to a flat video adapter. Episode results are grouped by season, and if that yields more than one
 * season a seasonal adapter replaces the flat one. Tapping an item builds two "now watching" lines
 * and asks the hosting activity to launch the player, first running a provider check for episodes
 * whose authType is "auth". setShow must be called before a clip-mode resume, since fetchClips
 * reads mShow.slug directly.
 */
package com.valdano.trutv.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdano.networking.NetworkClientListener;
import com.valdano.trutv.R;
import com.valdano.trutv.ShowDetailActivity;
import com.valdano.trutv.WatchTruTvBaseActivity;
import com.valdano.trutv.adapters.ShowDetailSeasonalListViewAdapter;
import com.valdano.trutv.adapters.ShowVideoListViewAdapter;
import com.valdano.trutv.model.ClipItem;
import com.valdano.trutv.model.EpisodeItem;
import com.valdano.trutv.model.ShowMasterItem;
import com.valdano.trutv.services.NetworkFetcher;
import com.valdano.trutv.tve.TVECheckAuthenticationListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ShowDetailVideosFragment extends ListFragment
{
	private static final String 		TAG				= "ShowDetailVideos";
	
	/**
	 * Holds either a ShowVideoListViewAdapter or a ShowDetailSeasonalListViewAdapter, depending on
	 * which load method ran last.
	 */
	private BaseAdapter mAdapter;
	private ShowMasterItem 				mShow;
	private TextView mNoContentTextView;
	/**
	 * Chooses both which request onResume sends and which empty message is shown; the default
	 * false means full episodes.
	 */
	private boolean mLoadClips = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View toReturn = inflater.inflate(R.layout.fragment_list_show_detail, container, false);
		
		mNoContentTextView = (TextView) toReturn.findViewById(R.id.no_content_text_view);
		
		return toReturn;
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// The fetch runs on every resume, so returning to this fragment reloads the list from the
		// network.
		if(((WatchTruTvBaseActivity) getActivity()).hasInternet())
		{
			if(mLoadClips)
				fetchClips();
			else
				fetchFullEpisodes();
		}
		else
			((WatchTruTvBaseActivity) getActivity()).showNoInternetFragment();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Dropping the adapter with the view makes the next load build a fresh adapter rather than
		// reuse one attached to the old list.
		mAdapter = null;
	}

	public void showNoContent(String aMessage)
	{
		// The text view is null until onCreateView has run, so a result arriving earlier changes
		// nothing on screen.
		if(mNoContentTextView != null)
		{
			mNoContentTextView.setText(aMessage);
			mNoContentTextView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideNoContent()
	{
		if(mNoContentTextView != null)
		{
			mNoContentTextView.setVisibility(View.GONE);
		}
	}
	
	public void setShow(ShowMasterItem aShow, boolean aLoadClips)
	{
		mShow = aShow;
		mLoadClips = aLoadClips;
	}
	
	
	private void fetchClips()
	{
		// An empty slug sends no request and shows no message, unlike fetchFullEpisodes, which
		// shows the empty state in that case.
		if(!mShow.slug.equals(""))
		{
			NetworkFetcher.fetchClips(mShow.slug, new NetworkClientListener()
			{
				@Override
				public void success(String aData)
				{
					try
					{
						// Malformed JSON or any parse exception is caught and logged, and the list
						// keeps whatever it showed before.
						ArrayList<ClipItem> clips = ClipItem.parseClipsData(new JSONObject(aData));
						
						loadClips(clips);
					}
					catch(Exception e)
					{
						Log.e(TAG, "Error parsing clip items to JSON - " + Log.getStackTraceString(e));
					}
				}
				
				@Override
				public void failure(Throwable aError)
				{
					// A network failure is only logged; the no-content text is not shown.
					Log.e(TAG, "Error loading clip data - " + Log.getStackTraceString(aError));
				}
			});
		}
	}
	
	private void loadClips(ArrayList<ClipItem> aClipsList)
	{
		// A null list and an empty list are treated alike: the message is shown, and its wording
		// still follows mLoadClips.
		if(aClipsList != null && aClipsList.size() != 0)
			hideNoContent();
		else
		{
			if(mLoadClips)
				showNoContent("No clips at this time.  Check back later.");
			else
				showNoContent("No episodes at this time.  Check back later.");
		}
			
		// The adapter receives the list even when it is null or empty, so the rows always match
		// the message check above.
		if(mAdapter == null)
			mAdapter = new ShowVideoListViewAdapter();
		((ShowVideoListViewAdapter) mAdapter).setDataWithClips(aClipsList, new ShowVideoListViewAdapter.RowClickHandler()
		{

			@Override
			public void onClick(int aItemRow) 
			{
				// The row index is resolved through the adapter, and the cast requires that it
				// currently holds clips.
				final ClipItem item = (ClipItem) mAdapter.getItem(aItemRow);

				// The tap can arrive after the activity has gone, so the player is launched only
				// while an activity is attached and not destroyed.
				if (getActivity() != null && !((WatchTruTvBaseActivity) getActivity()).hasBeenDestroyed())
				{
					String  nowPlayingLineOne = "NOW WATCHING";
					// The second line is an HTML fragment with two colored spans; for show "A" and
					// clip "B" it reads "A" in the first color, then "| B" in the second.
					String nowPlayingLineTwo = "<font color='#05d161'>" + mShow.title + "</font> <font color='#1c1d67'>| " + item.title + "</font>";    
					
					((WatchTruTvBaseActivity) getActivity()).launchCvpForClips(item.videoId, 
																item.title, 
																mShow.title,
																item.websiteUrl, 
																"tru:watchtrutv:shows/" + mShow.title + "/videos", 
																"shows", 
																"unknown", 
																"shows:video",
																nowPlayingLineOne,
																nowPlayingLineTwo);
				}
			}
		});
		
		setListAdapter(mAdapter);
	}
	
	private void fetchFullEpisodes()
	{
		// A null show or an empty slug goes straight to loadFullEpisodes(null), which shows the
		// empty state.
		if(mShow != null && !mShow.slug.equals(""))
		{
			NetworkFetcher.fetchCollectionFullEpisodes(mShow.slug, new NetworkClientListener()
			{
				@Override
				public void success(String aData)
				{
					try
					{
						ArrayList<EpisodeItem> episodes = EpisodeItem.parseEpisodeList(new JSONObject(aData));
						if(episodes != null)
						{
							Map<Integer, ArrayList<EpisodeItem>> seasonalEpisodes = EpisodeItem.parseSeasonalEpisodeList(episodes);
							// The grouped map is keyed by season number; episodes from seasons 1
							// and 2 give two keys and the seasonal list, while episodes all from
							// season 3 give one key and the flat list.
							if(seasonalEpisodes.keySet().size() > 1)
								loadEpisodesBySeason(EpisodeItem.parseSeasonalEpisodeList(episodes));
							else
								loadFullEpisodes(episodes);
						}
						else
							loadFullEpisodes(null);
						
					}
					catch(Exception e)
					{
						Log.e(TAG, "Error parsing episode items to JSON - " + Log.getStackTraceString(e));
					}
				}
				
				@Override
				public void failure(Throwable aError)
				{
					Log.e(TAG, "Error loading full episode data - " + Log.getStackTraceString(aError));
				}
			});
		}
		else
			loadFullEpisodes(null);
	}
	
	private void loadFullEpisodes(ArrayList<EpisodeItem> aEpisodeList)
	{		
		if(aEpisodeList != null && aEpisodeList.size() != 0)
			hideNoContent();
		else
		{
			if(mLoadClips)
				showNoContent("No clips at this time.  Check back later.");
			else
			{
				showNoContent("No episodes at this time.  Check back later.");
				// With no episodes in episode mode, the activity is also told to select view 1;
				// this cast requires the host to be a ShowDetailActivity.
				if(!((ShowDetailActivity) getActivity()).hasBeenDestroyed())
					((ShowDetailActivity) getActivity()).setSelectedView(1);
			}
		}
		
		if(mAdapter == null)
			mAdapter = new ShowVideoListViewAdapter();
		((ShowVideoListViewAdapter) mAdapter).setDataWithFullEps(aEpisodeList, new ShowVideoListViewAdapter.RowClickHandler()
		{

			@Override
			public void onClick(int aItemRow) 
			{
				final EpisodeItem item = (EpisodeItem) mAdapter.getItem(aItemRow);
				// Only the exact value "auth" sends the tap through the provider check; any other
				// value plays at once.
				boolean requiresAuth = item.authType.equals("auth");
				
				if(requiresAuth)
				{
					((WatchTruTvBaseActivity) getActivity()).authenticateTVE(new TVECheckAuthenticationListener()
					{
						@Override
						public void authenticationCheckProviderSet() 	{ }

						@Override
						public void authenticationCheckSuccess() 
						{
							// Authentication may finish after the user has left, so playback
							// starts only if the activity is still present and not destroyed.
							if(getActivity() != null && !((WatchTruTvBaseActivity) getActivity()).hasBeenDestroyed())
							{
								String  nowPlayingLineOne = "NOW WATCHING";
								String nowPlayingLineTwo = "<font color='#05d161'>" + mShow.title + "</font> <font color='#1c1d67'>| " + item.title + "</font>";    
								
								((WatchTruTvBaseActivity) getActivity()).launchCvp(true, 
										false, 
										item.cmaEpisodeId, 
										item.title,
										item.title,
										"tru:watchtrutv:shows/" + mShow.title + "/full-episodes", 
										"shows",
										"unknown", 
										"shows:full-episodes",
										nowPlayingLineOne,
										nowPlayingLineTwo);
							}
							
							// The listener unregisters itself after success whether or not
							// playback started, and after failure below as well.
							if(getActivity() != null)
								((WatchTruTvBaseActivity) getActivity()).removeAuthListener(this);
						}

						@Override
						public void authenticationCheckFail() 
						{
							Log.e(TAG, "Could not authenticate.");
							if(getActivity() != null)
								((WatchTruTvBaseActivity) getActivity()).removeAuthListener(this);
						}
					});
				}
				else
				{
					// Episodes without "auth" launch the player with the same arguments as the
					// authenticated path.
					String  nowPlayingLineOne = "NOW WATCHING";
					String nowPlayingLineTwo = "<font color='#05d161'>" + mShow.title + "</font> <font color='#1c1d67'>| " + item.title + "</font>";    
					
					((WatchTruTvBaseActivity) getActivity()).launchCvp(true, 
							false, 
							item.cmaEpisodeId, 
							item.title,
							item.title,
							"tru:watchtrutv:shows/" + mShow.title + "/full-episodes", 
							"shows",
							"unknown", 
							"shows:full-episodes",
							nowPlayingLineOne,
							nowPlayingLineTwo);
				}
			}
		});
		
		setListAdapter(mAdapter);
	}
	
	private void loadEpisodesBySeason(Map<Integer, ArrayList<EpisodeItem>> aEpisodeData)
	{
		// Always builds a new seasonal adapter, replacing any flat adapter; its click handler gets
		// the episode itself, not a row index.
		mAdapter = new ShowDetailSeasonalListViewAdapter();
		((ShowDetailSeasonalListViewAdapter) mAdapter).setData(aEpisodeData, new ShowDetailSeasonalListViewAdapter.EpisodeClickHandler() 
		{
			@Override
			public void onEpisodeClicked(final EpisodeItem aEpisode) 
			{
				// Same auth decision and launch arguments as the flat episode list, applied to the
				// clicked episode.
				boolean requiresAuth = aEpisode.authType.equals("auth");
				
				if(requiresAuth)
				{
					((WatchTruTvBaseActivity) getActivity()).authenticateTVE(new TVECheckAuthenticationListener()
					{
						@Override
						public void authenticationCheckProviderSet() 	{ }

						@Override
						public void authenticationCheckSuccess() 
						{
							if(getActivity() != null && !((WatchTruTvBaseActivity) getActivity()).hasBeenDestroyed())
							{
								String  nowPlayingLineOne = "NOW WATCHING";
								String nowPlayingLineTwo = "<font color='#05d161'>" + mShow.title + "</font> <font color='#1c1d67'>| " + aEpisode.title + "</font>";    
								
								((WatchTruTvBaseActivity) getActivity()).launchCvp(true, 
										false, 
										aEpisode.cmaEpisodeId, 
										aEpisode.title,
										aEpisode.title,
										"tru:watchtrutv:shows/" + mShow.title + "/full-episodes", 
										"shows",
										"unknown", 
										"shows:full-episodes",
										nowPlayingLineOne,
										nowPlayingLineTwo);
							}
							
							if(getActivity() != null)
								((WatchTruTvBaseActivity) getActivity()).removeAuthListener(this);
						}

						@Override
						public void authenticationCheckFail() 
						{
							Log.e(TAG, "Could not authenticate.");
							if(getActivity() != null)
								((WatchTruTvBaseActivity) getActivity()).removeAuthListener(this);
						}
					});
				}
				else
				{
					String  nowPlayingLineOne = "NOW WATCHING";
					String nowPlayingLineTwo = "<font color='#05d161'>" + mShow.title + "</font> <font color='#1c1d67'>| " + aEpisode.title + "</font>";    
					
					((WatchTruTvBaseActivity) getActivity()).launchCvp(true, 
							false, 
							aEpisode.cmaEpisodeId, 
							aEpisode.title,
							aEpisode.title,
							"tru:watchtrutv:shows/" + mShow.title + "/full-episodes", 
							"shows",
							"unknown", 
							"shows:full-episodes",
							nowPlayingLineOne,
							nowPlayingLineTwo);
				}
			}
		});
		
		setListAdapter(mAdapter);
	}
}
