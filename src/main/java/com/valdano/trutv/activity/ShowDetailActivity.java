/*
 * Shows one show's detail screen. It reads the show, tracking section and live-conversation flag
 * from the launching intent, fills in title, rating, art and next-airing info, and hosts clips,
 * social and episodes tabs. Schedule data comes from Schedule.getSchedule(), or, when that is
 * null, from a ScheduleLoaderTask whose onPostExecute finishes the update later. episodeShowUpdate
 * swaps the passed show for the schedule's entry with the same title, ignoring case, and hands it
 * to an episode tab that is in front. The compose, share and menu buttons appear only when a show
 * was passed, and share checks connectivity first. One lazily built Facebook instance receives the
 * activity results.
 */
package com.valdano.trutv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.valdano.sharing.ShareNoNetworkDialogListener;
import com.valdano.sharing.ShareObject;
import com.valdano.trutv.BaseTabActivity;
import com.valdano.trutv.R;
import com.valdano.trutv.ScheduleActivity;
import com.valdano.trutv.UserPreferences;
import com.valdano.trutv.chat.TruTVDisqus;
import com.valdano.trutv.model.Schedule;
import com.valdano.trutv.model.ScheduleTimeBlock;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.model.task.ScheduleLoaderTask;
import com.valdano.trutv.util.TallavexHelper;
import com.lanvenix.facebook.FacebookAuthorizationActivity;
import com.lanvenix.facebook.FacebookUtil;
import com.lanvenix.http.HttpBitmapLoadTask;
import com.lanvenix.http.HttpErrorDialogFactory;
import com.lanvenix.http.HttpUtil;
import com.lanvenix.twitter.Twitter;

import java.util.List;

public class ShowDetailActivity extends BaseTabActivity implements FacebookAuthorizationActivity {

	/**
	 * Dialog id that is passed to showDialog when sharing finds no network, and matched in
	 * onCreateDialog.
	 */
	protected static final int SHARE_NO_NETWORK_DIALOG = 1;
	
	protected boolean liveConversation;
	protected TTVShow show;
	protected String tallavexSection;
	protected Schedule schedule;

	private ImageView showArtImageView;
	private Facebook facebook;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_detail_view);
		// Defaults to false, which makes the composer open with disqusDisabled set to true.
		liveConversation = getIntent().getBooleanExtra("liveConversation", false);
		show = getIntent().getParcelableExtra("show");
		showArtImageView = (ImageView) findViewById(R.id.show_art);
        // This must come after the findViewById above, because it replaces the layout params of
        // showArtImageView.
        setShowArtSize();
		tallavexSection = getIntent().getStringExtra("tallavex_section_key");
		// The schedule may still be null here, in which case updateShowInformation loads it in the
		// background.
		schedule = Schedule.getSchedule();
		// When the schedule is cached, this swaps show for the schedule's matching entry before
		// createTabs runs, so the tab intents carry the matched object.
		updateShowInformation();
		// createTabs also runs when no "show" extra was passed; the buttons below need one.
		createTabs();
		if (show != null) {
			View composeButton = findViewById(R.id.composeButton);
			composeButton.setVisibility(View.VISIBLE);
			composeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentHereClicked(v);
				}
			});
			View shareButton = findViewById(R.id.navButton);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShareInBackgroundChooser(show, SHARE_NO_NETWORK_DIALOG);
				}
			});
			View menuButton = findViewById(R.id.menuButton);
			menuButton.setVisibility(View.VISIBLE);
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuDialog();
				}
			});
			// Fills the header views; it dereferences the show, so it runs only inside this null
			// check.
			updateShowInformation(show);
		}
		Twitter.initialize(this);
	}
	
	public void commentHereClicked(View v) {
		Intent intent = new Intent(ShowDetailActivity.this, ConversationPostActivity.class);
		intent.putExtra("disqus_thread_id", TruTVDisqus.getLiveConversationThreadID());
		intent.putExtra("default_message", "");
		// The thread id is always the live conversation thread; liveConversation only decides
		// whether Disqus posting is switched off.
		intent.putExtra("disqusDisabled", !liveConversation);
		intent.putExtra("show", show);
		intent.putExtra("tallavex_section_key", tallavexSection);
		// Request code 0; the result reaches onActivityResult, which forwards it only to Facebook.
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
	}
	
	protected String getDefaultPostMessage() {
		// Returns null when the activity was opened without a show.
		return show == null ? null : show.getForcedHashTag();
	}
	
	private void setShowArtSize() {
		/*
		 * Find width of the display
		 */
		Display display = getWindowManager().getDefaultDisplay(); 
		// The art becomes a square half the display width, for example 360 by 360 on a display 720
		// pixels wide.
		int width = display.getWidth(); 
		/*
		 * Set layout params of ImageView
		 */
		showArtImageView.setLayoutParams(new RelativeLayout.LayoutParams(width / 2, width / 2));
	}
	
	/**
	  * Displays a dialog that allows the user to share the given object with social networks
	  * 
	  * @param shareObject - object to share
	  * @param dialogID - dialog shown when there is no network connection
	  */
	protected void showShareInBackgroundChooser(final ShareObject shareObject, int dialogID) {
		// When offline, this shows the caller's dialog id, built in onCreateDialog, and no chooser
		// opens.
		if (!HttpUtil.isConnected(this)) {
			showDialog(dialogID);
			return;
		}
		String[] backgroundKeys = getResources().getStringArray(R.array.share_in_background_options_keys);
		String[] backgroundDisplayStrings = getResources().getStringArray(R.array.share_in_background_options_display_strings);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sharingOptions);
		// The keys and display-string arrays are parallel, so the tapped row index picks the key
		// at the same position.
		final String[] backgroundKeysCopy = backgroundKeys;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_genre_drop_down, backgroundDisplayStrings);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the keys FACEBOOK and TWITTER act, and any other key does nothing. The
				// tracking events read the show field rather than shareObject.
				if (backgroundKeysCopy[which].equals("FACEBOOK")) {
					FacebookUtil.postToFacebook(ShowDetailActivity.this, shareObject);
					TallavexHelper.onShareEvent("Show_Share", "Facebook", show.getTitle(), getTallavexSection(), "Show Detail", null, null, show.getTitle());
				} else if (backgroundKeysCopy[which].equals("TWITTER")) {
					Twitter.tweetInBackground(ShowDetailActivity.this, shareObject, true);
					TallavexHelper.onShareEvent("Show_Share", "Twitter", show.getTitle(), getTallavexSection(), "Show Detail", null, null, show.getTitle());
				}
			}
		});
		builder.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		logTallavexResumeEvent();
	}
	
	protected void logTallavexResumeEvent() {
		// Logs nothing when no "show" extra was passed.
		if (show == null) return;
		// Each resume is logged as the Clips view, since the clips tab is added first.
		TallavexHelper.onShowDetailEvent(show.getTitle() + " - " + "Clips", getTallavexSection(), show.getTitle());
	}
	
	protected String getTallavexSection() {
		return tallavexSection;
	}
	
	@Override
	protected void createTabs() {
		// Tabs are added in the order clips, social, episodes, and the listener below matches
		// their ids. A null show gives a null clip_url.
		Intent intent = new Intent(this, VideoClipListActivity.class);
		intent.putExtra("clip_url", show == null ? null : show.getFeedUrl());
		intent.putExtra("tallavex_section_key", getTallavexSection());
		addTab(intent, "tab_clips", R.string.clips, R.drawable.clips_tab_selector);
		
		intent = new Intent(this, SocialActivity.class);
		intent.putExtra("show", show);
		intent.putExtra("tallavex_section_key", getTallavexSection());
		addTab(intent, "tab_social", R.string.social, R.drawable.social_tab_selector);
	
		intent = new Intent(this, EpisodeListActivity.class);
		// The episodes tab gets the show only when it has a collection ID. A generic show reaches
		// that tab later through episodeShowUpdate and setShow.
		if(show != null && show.getCollectionID()!=null){
			intent.putExtra("show", show);
		}
		// This tab's section is always Home, unlike the other two tabs, which pass the intent's
		// section on.
		intent.putExtra("tallavex_section_key", "Home");
		addTab( intent, "tab_episode", R.string.episodes_title, R.drawable.episodes_tab_selector );
		
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (show == null) return;
				if (tabId.equals("tab_social")) {
					TallavexHelper.onShowDetailEvent(show.getTitle() + " - " + "Social", tallavexSection, show.getTitle());
				} else if (tabId.equals("tab_clips")){
					TallavexHelper.onShowDetailEvent(show.getTitle() + " - " + "Clips", tallavexSection, show.getTitle());
				}
				
				//
				// Update Episode List with correct show (if our show object is a generic one)
				//
				
				if(show.getCollectionID() == null && getCurrentActivity() instanceof EpisodeListActivity) {
					// A generic show, one with no collection ID, is matched against the schedule
					// again whenever the episodes tab is in front, so that tab receives the full
					// schedule entry.
					updateShowInformation();     				
				}
			}
		});
	}

	/**
	 * Reads the schedule field captured in onCreate, not a fresh Schedule.getSchedule(). A null
	 * result from the loader leaves show unchanged.
	 */
	protected void updateShowInformation() {
		if(schedule == null)
		{
			new ScheduleLoaderTask(this)
			{
				@Override
				protected void onPostExecute(Schedule result) {
					super.onPostExecute(result);
					if (result != null) {
						episodeShowUpdate(result.getShowList());
					}
				}
			}.execute();
		}
		else
		{
			episodeShowUpdate(schedule.getShowList());
		}
	}
	
	/**
	 * The first title match wins, ignoring case, so "abc" matches an entry titled "ABC". With no
	 * match, show keeps the object from the intent.
	 */
	private void episodeShowUpdate(List<TTVShow> ttvShows) {
		if (show == null) return;
		for (TTVShow thisShow : ttvShows) {
			if (show.getTitle().equalsIgnoreCase(thisShow.getTitle())) {
				show = thisShow;
				Activity currentActivity = getCurrentActivity();
				if (currentActivity instanceof EpisodeListActivity) {
					((EpisodeListActivity) currentActivity).setShow(show);
				}
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// facebook exists only after getFacebook was called, so results arriving earlier, such as
		// the composer's request 0, go nowhere here.
		if(facebook != null) facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * The parameter shadows the field: title, rating and art come from the parameter, while the
	 * Schedule overload and the on-air views read the field.
	 */
	protected void updateShowInformation(TTVShow show) {
		
		TextView showTitle = (TextView) findViewById(R.id.show_title);
		showTitle.setText(show.getTitle());
		
		TextView rating = (TextView) findViewById(R.id.show_rating);
		rating.setText(show.getRating());
		// The description stays hidden until the schedule update decides whether an episode title
		// exists.
		findViewById(R.id.episode_description).setVisibility(View.GONE);
		
		// This local variable takes a fresh lookup and shadows the field set in onCreate.
		Schedule schedule = Schedule.getSchedule();
		if(schedule != null)
			updateShowInformation(schedule);
		else{
			// Both on-air views are hidden until the loader returns. If the loader returns null,
			// they stay hidden.
			findViewById(R.id.show_on_air_btn).setVisibility(View.GONE);
			findViewById(R.id.show_on_air_label).setVisibility(View.GONE);
			
			new ScheduleLoaderTask(this) {
				@Override
				protected void onPostExecute(Schedule result) {
					super.onPostExecute(result);
					if (result != null) {
						updateShowInformation(result);
					}
				}
			}.execute();
		}
		
		// The art loads at the same time as the schedule and does not wait for it.
		HttpBitmapLoadTask showBitmapLoadTask = new HttpBitmapLoadTask(show.getThumbUrl(), showArtImageView);
		showBitmapLoadTask.execute();
	}
	
	private void updateShowInformation(Schedule schedule){
		ScheduleTimeBlock currentOrNextShow = schedule.getNextAiring(show);
		//Show what's on now if it is on, otherwise show what's next
		if (currentOrNextShow != null) {
			enableOnAirView();
			
			TextView episodeDescription = (TextView) findViewById(R.id.episode_description);
			String episode = currentOrNextShow.getEpisodeTitle();
			if(episode != null) {
				episode = episode.trim();
			}
			episodeDescription.setText(episode);
			// The title is trimmed first, so a title of only spaces counts as empty and its view
			// is hidden.
			boolean episodeAvailable = (episode != null && episode.length()>0);
			episodeDescription.setVisibility(episodeAvailable ? View.VISIBLE : View.GONE);
			
			ImageView onAirImageView = (ImageView) findViewById(R.id.on_air_image_view);
			ImageView upNextImageView = (ImageView) findViewById(R.id.up_next_image_view);
			if(currentOrNextShow.isCurrentlyOnAir()) {
				// INVISIBLE rather than GONE keeps the unused badge's space, so the layout does
				// not shift between on air and up next.
				onAirImageView.setVisibility(View.VISIBLE);
				upNextImageView.setVisibility(View.INVISIBLE);
			}
			else {
				upNextImageView.setVisibility(View.VISIBLE);
				onAirImageView.setVisibility(View.INVISIBLE);
			}
		} else {
			// no current or upcoming airing for this show
			TextView episodeDescription = (TextView) findViewById(R.id.episode_description);
			episodeDescription.setVisibility(View.GONE);
			disableOnAirView();
		}
	}
	
	private void enableOnAirView() {
		// The button and the label show the same getOnAir text; the button is used when an airing
		// exists and the plain label when none does.
		findViewById(R.id.show_on_air_label).setVisibility(View.GONE);
		
		Button onAirButton = (Button) findViewById(R.id.show_on_air_btn);
		onAirButton.setVisibility(View.VISIBLE);
		onAirButton.setText(show.getOnAir());
	}
	
	private void disableOnAirView() {
		TextView onAirLabel = (TextView) findViewById(R.id.show_on_air_label);
		findViewById(R.id.show_on_air_btn).setVisibility(View.GONE);
		
		onAirLabel.setVisibility(View.VISIBLE);
		onAirLabel.setText(show.getOnAir());
	}
	
	@Override
	public void showPreferences(View v) {
    	Intent prefsIntent = new Intent(this, UserPreferences.class);
    	startActivity(prefsIntent);
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
			case(SHARE_NO_NETWORK_DIALOG):
				// The listener receives the show, this activity and the same dialog id.
				dialog = HttpErrorDialogFactory.createNoNetworkDialog(this, new ShareNoNetworkDialogListener(show, this, id));
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	public void goToSchedule(View view) {
		Intent intent = new Intent(ShowDetailActivity.this, ScheduleActivity.class);
		// Dereferences show, so this needs the activity to have been opened with one.
		intent.putExtra("showTitle", show.getTitle());
        intent.putExtra("tallavex_section_key", getTallavexSection());
		startActivity(intent);
	}
	
	@Override
	public Facebook getFacebook() {
		// Built once and reused, so later calls and onActivityResult share the same instance.
		if (facebook == null) {
			facebook = new Facebook(getString(R.string.facebook_app_id));
		}
		return facebook;
	}
}
