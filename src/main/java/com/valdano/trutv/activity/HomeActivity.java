/*
 * Runs the home screen. On create it sets up the mock feeds and the ad subsystem, then the
 * inherited screen setup, then loads the schedule if none is held and picks the current or next
 * owned show. setShow pushes that show into the detail views and into whichever tab activity is
 * showing. While resumed, one handler repeats that update every 60 seconds and another polls until
 * a show exists so it can log the home event; onPause removes both. The first resume sets up
 * Authentication with this activity as listener, and the callbacks at the end feed provider and
 * user IDs into TallavexHelper.
 */
package com.valdano.trutv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.valdano.ad.AdManager;
import com.valdano.ad.url.IAdUrlBuilder;
import com.valdano.ad.url.UrlQueryParameters;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.Provider;
import com.valdano.trutv.R;
import com.valdano.trutv.chat.TruTVDisqus;
import com.valdano.trutv.mockdata.TruTVMockDataFactory;
import com.valdano.trutv.model.Schedule;
import com.valdano.trutv.model.ScheduleTimeBlock;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.model.task.ScheduleLoaderTask;
import com.valdano.trutv.ui.EmptyViewUtil;
import com.valdano.trutv.util.TallavexHelper;
import com.valdano.trutv.util.TruTVUrlFactory;
import com.lanvenix.http.HttpErrorDialogFactory;

import java.io.InputStream;
import java.util.ArrayList;

public class HomeActivity extends ShowDetailActivity implements AuthenticationCallbackListener
{
	private static final String TAG = "HomeActivity";

	private static final int DIALOG_NO_DATA = 0;
	private static final int DIALOG_NO_NETWORK = 1;

	/**
	 * While null, each updateShowInformation call starts a new ScheduleLoaderTask; once set, the
	 * calls only pick the time block again from it.
	 */
	protected Schedule schedule;
	/**
	 * Block chosen by getCurrentOrNextTruTVOwnedShow; when that returns null, the show field is
	 * left as it was.
	 */
	private ScheduleTimeBlock currentShowTimeBlock;
	
	/**
	 * Both handlers are created in onCreate, while their runnables are created anew on each
	 * onResume and removed in onPause.
	 */
	private Handler refreshHandler;
	private Runnable showRefresher;
	private Handler tallavexShowHandler;
	private Runnable tallavexShowRunnable;
	
	/**
	 * Null until the first onResume; setAuthenticationStatus and setRequestorComplete call into
	 * it.
	 */
	protected Authentication auth;
	
	public static final String APP_CONFIG_URL = "http://www.media-app.example/tveverywhere/android/appconfig.xml";
	public static final String MVPD_CONFIG_DEVICE_ID = "phone";
	public static final String MVPD_CONFIG_URL = "http://www.media-app.example/tveverywhere/ios/mvpd.config";
	public static final String ADOBE_REQUESTORID = "YOUR_REQUESTOR_ID";
	public static final String AUTH_RESOURCE_ID = "YOUR_RESOURCE_ID";
	
	/**
	 * Passed as the second argument of the most recent clips search, with 0 as the first.
	 */
	private static final int FEATURED_CLIPS_COUNT = 20;
	/**
	 * Replaced by the R.string.ad_server value in both ad URL builders; it must match the URLs'
	 * prefix text exactly, or replace changes nothing.
	 */
	private static final String AD_HOST = "http://ads.media-app.example";
	
	// Banner ad URL; the QA targeting URL is used while ad testing is on. The ad server setting
	// (R.string.ad_server) takes the place of the host in both.
	IAdUrlBuilder adUrlBuilder = new IAdUrlBuilder()
	{
		private static final String BANNER_AD_URL = "http://ads.media-app.example/html.ng/site=mediaapp&tru_tv_pos=mobile_app_top&tru_tv_pgtype=android_phone&page.allowcompete=yes";
		private static final String TEST_BANNER_AD_URL = "http://ads.media-app.example/html.ng/site=mediaapp&tru_tv_pos=mobile_app_top&tru_tv_status=qai&page.allowcompete=yes";

		@Override
		public String createUrl(UrlQueryParameters urlQueryParameters)
		{
			// String.replace swaps every occurrence of AD_HOST, so a resource value equal to
			// AD_HOST leaves the URL as written.
			return (!AdManager.IS_AD_TESTING ? BANNER_AD_URL : TEST_BANNER_AD_URL).replace(AD_HOST, getString(R.string.ad_server));
		}
	};
	
	// Video slate ad URL; the QA targeting URL is used while ad testing is on
	IAdUrlBuilder slateAdUrlBuilder = new IAdUrlBuilder()
	{
		private static final String SLATE_AD_URL = "http://ads.media-app.example/html.ng/site=mediaapp&tru_tv_pos=app_videoslate&tru_tv_pgtype=android_phone&page.allowcompete=yes";
		private static final String TEST_SLATE_AD_URL = "http://ads.media-app.example/html.ng/site=mediaapp&tru_tv_pos=app_videoslate&tru_tv_status=qai&page.allowcompete=yes";

		@Override
		public String createUrl(UrlQueryParameters urlQueryParameters)
		{
			return (!AdManager.IS_AD_TESTING ? SLATE_AD_URL : TEST_SLATE_AD_URL).replace(AD_HOST, getString(R.string.ad_server));
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The launcher: the mock feeds are set up before the first load starts in super.onCreate.
		TruTVMockDataFactory.initialize(this);
		AdManager.initAdSubSystem(this, adUrlBuilder, slateAdUrlBuilder);
		super.onCreate(savedInstanceState);

		refreshHandler = new Handler();
		tallavexShowHandler = new Handler();
		// If this already yields a schedule, the call at the end of onCreate skips the loader and
		// goes straight to picking the time block.
		schedule = Schedule.getSchedule();
		
		TextView titleView = (TextView)findViewById(R.id.navbar_title);
		titleView.setText(R.string.featured_title);
		
		View progressBar = findViewById(R.id.featured_progress_bar);
		// Hidden again by the loader's onPostExecute or by updateShowInformation(TTVShow),
		// whichever runs first.
		progressBar.setVisibility(View.VISIBLE);
		
		View titleButton = findViewById(R.id.composeButton);
		titleButton.setVisibility(View.VISIBLE);
		titleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commentHereClicked(view);
			}
		});
		
		View navButton = findViewById(R.id.navButton);
		navButton.setVisibility(View.VISIBLE);
		navButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the show field at click time, so the share targets whatever show is loaded
				// when the button is pressed.
				showShareInBackgroundChooser(show, 1);
			}
		});
		
		View menuButton = findViewById(R.id.menuButton);
		menuButton.setVisibility(View.VISIBLE);

		menuButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				menuDialog();
			}
		});
		
		updateShowInformation();
	}
	
	@Override
	public void commentHereClicked(View view) {
		// Opens the post screen on the live conversation thread, with an empty default message;
		// disqusDisabled is the inverse of the inherited liveConversation flag.
		Intent intent = new Intent(HomeActivity.this, ConversationPostActivity.class);
		intent.putExtra("disqus_thread_id", TruTVDisqus.getLiveConversationThreadID());
        intent.putExtra("default_message", "");
        intent.putExtra("disqusDisabled", !this.liveConversation);
        intent.putExtra("show", this.show);
        intent.putExtra("tallavex_section_key", this.tallavexSection);
        startActivityForResult(intent, 0);
        // Passing 0 for both animations makes the switch to the post screen appear without a
        // transition.
        overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Reposting itself at the end of each run keeps the refresh going once a minute (60000 ms)
		// until onPause removes the runnable held in this field.
		showRefresher = new Runnable() {					
			@Override
			public void run() 
			{
				updateShowInformation();
				refreshHandler.postDelayed(showRefresher, 60000);
			}
		};
		refreshHandler.postDelayed(showRefresher, 60000);
		
		tallavexShowRunnable = new Runnable() {					
			@Override
			public void run()
			{
				logInitialTallavex();
			}
		};
		// Runs right away; if no show is loaded yet, logInitialTallavex polls again every 1000 ms
		// until one is, so the home screen event is logged once per resume after the show arrives.
		logInitialTallavex();
		
		
		// Setup runs once per activity instance. If getInstance throws, auth stays null and the
		// next onResume tries again; if setRequestor throws, auth is already set and the setup is
		// not repeated.
		if(auth == null){
			try {
				auth = Authentication.getInstance();
				auth.setAuthenticationCallbackListener(this);
				
				InputStream is = this.getResources().openRawResource(R.raw.adobe);
				
				// The outcome of this call comes back through setRequestorComplete.
				auth.setRequestor(this, ADOBE_REQUESTORID, MVPD_CONFIG_URL, MVPD_CONFIG_DEVICE_ID, AUTH_RESOURCE_ID, "sp.auth.adobe.com/adobe-services", is);
				
			} catch (AuthenticationException e) {
				Log.e(TAG, "Couldn't initialize AccessEnabler|" + e.getMessage());
		}
		
		}
	}
	
	private void logInitialTallavex()
	{
		if(show == null)
		{
			// This polling is removed in onPause and started again in onResume, so it retries
			// only while resumed until a show is set.
			tallavexShowHandler.postDelayed(tallavexShowRunnable, 1000);
		}
		else
		{
			TallavexHelper.onHomeScreenEvent("Home", show.getTitle());
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Without these removals, the minute refresh and the show poll would keep running while
		// the activity is paused.
		refreshHandler.removeCallbacks(showRefresher);
		tallavexShowHandler.removeCallbacks(tallavexShowRunnable);
	}
	
	/**
	 * Left empty on purpose: the home screen logs its event through logInitialTallavex and tab
	 * changes.
	 */
	@Override
	protected void logTallavexResumeEvent()
	{		
	}
	
	@Override
	protected String getTallavexSection()
	{
		// Same section key the tabs receive through their tallavex_section_key extra.
		return "Home";
	}
	
	@Override
	protected void createTabs() 
	{
		// Tabs are added in order clips, social, episodes; the ids given here are the ones the
		// change listener compares.
		Intent clipIntent = new Intent(this, VideoClipListActivity.class);
		String urlMostRecent = TruTVUrlFactory.getInstance().getMostRecentVideoSearchURL(0, FEATURED_CLIPS_COUNT);
		clipIntent.putExtra("clip_url", urlMostRecent);
		clipIntent.putExtra("tallavex_section_key", "Home");
		addTab(clipIntent, "tab_clips", R.string.featured_clips, R.drawable.clips_tab_selector);

		Intent socialIntent = new Intent(this, SocialActivity.class);
		socialIntent.putExtra("liveConversation", true);
		socialIntent.putExtra("tallavex_section_key", "Home");
		addTab(socialIntent, "tab_social", R.string.live_social_title, R.drawable.social_tab_selector);

		Intent episodesIntent = new Intent(this, EpisodeListActivity.class);
		episodesIntent.putExtra("tallavex_section_key", "Home");
		addTab(episodesIntent, "tab_episode", R.string.episodes_title, R.drawable.episodes_tab_selector);
		
		// On each switch, a loaded show is pushed into the new tab. With no show while the social
		// tab is showing, the load runs again instead. Only switches to the social or clips tab
		// log a home screen event.
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() 
		{	
			@Override
			public void onTabChanged(String tabId) 
			{
				if(show != null)
				{
					updateLiveChat();	
				}
				else if(show == null && (getCurrentActivity() instanceof SocialActivity))
				{
					updateShowInformation();
				}
				
				if(show != null)
				{
					if(tabId.equals("tab_social"))
					{
						TallavexHelper.onHomeScreenEvent("Live Social", show.getTitle());
					}
				}
				if(show != null)
				{
					if(tabId.equals("tab_clips"))
					{
						TallavexHelper.onHomeScreenEvent("Home", show.getTitle());
					}
				}
				
			}
		});
	}	
	
	@Override
	protected void updateShowInformation()
	{
		if(schedule == null)
		{
			new ScheduleLoaderTask(this) {
				
				@Override
				protected void onPostExecute(Schedule schedule) 
				{
					super.onPostExecute(schedule);

					View progressBar = findViewById(R.id.featured_progress_bar);
					progressBar.setVisibility(View.GONE);
					
					if(schedule != null)
					{
						// Keeping the loaded schedule means later refreshes only pick the time
						// block again and start no new load.
						HomeActivity.this.schedule = schedule;
						updateCurrentShowTimeBlock(HomeActivity.this.schedule);
					}
					else
					{
						// On a failed load, the social tab, if showing, gets the current show
						// (possibly null) and its list shows the no-content view.
						Activity currentActivity = getCurrentActivity();

						if(currentActivity instanceof SocialActivity)
						{
							((SocialActivity)currentActivity).setShow(show);
							
							ListView lv = (ListView) ((SocialActivity)currentActivity).findViewById(android.R.id.list);
							EmptyViewUtil.showNoContentAvailable(lv.getEmptyView());
						}
						// 103 is the no-network error code
						if(getError().getCode() == 103)
						{
							showDialog(DIALOG_NO_NETWORK);
						} 
						else
						{
							showDialog(DIALOG_NO_DATA);
						}
					}
				}
			}.execute();
		}
		else
		{
			// Picking again from the held schedule on each minute refresh lets the show move on as
			// one time block gives way to the next.
			updateCurrentShowTimeBlock(schedule);
		}
	}
	
	@Override
	protected final void updateShowInformation(TTVShow show) 
	{
		// Final, so every show update in this class hides the loading bar before the inherited
		// update runs.
		View progressBar = findViewById(R.id.featured_progress_bar);
		progressBar.setVisibility(View.GONE);
		
		super.updateShowInformation(show);
	}

	private void updateCurrentShowTimeBlock(Schedule schedule)
	{
		currentShowTimeBlock = schedule.getCurrentOrNextTruTVOwnedShow();
		
		if(currentShowTimeBlock != null)
		{
			// Only a block's master feed show is passed on; the block itself stays in
			// currentShowTimeBlock.
			setShow(currentShowTimeBlock.getMasterFeedShow());
		}
	}
	
	protected void setShow(TTVShow show)
	{
		// The field is set first because updateLiveChat reads it, not the parameter.
		this.show = show;
		updateShowInformation(show);
		updateLiveChat();
	}
	
	private void updateLiveChat()
	{
		// Only the social and episode tabs take a show; the clips tab is left as it is.
		Activity currentActivity = getCurrentActivity();
		if(currentActivity instanceof SocialActivity)
		{
			((SocialActivity)currentActivity).setShow(show);
		}
		else if(currentActivity instanceof EpisodeListActivity)
		{
			((EpisodeListActivity)currentActivity).setShow(show);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch(id)
		{
			case DIALOG_NO_DATA:
				// Both ids share one retry listener. The platform keeps each dialog made here for
				// its id and reuses it on later showDialog calls.
				dialog = HttpErrorDialogFactory.createNoDataDialog(this, new ScheduleErrorAlertDialogListener());
				break;
			case DIALOG_NO_NETWORK:
				dialog = HttpErrorDialogFactory.createNoNetworkDialog(this, new ScheduleErrorAlertDialogListener());
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	final class ScheduleErrorAlertDialogListener extends HttpErrorDialogFactory.HttpErrorDialogListener
	{
		@Override
		public void onRetryClicked()
		{
			// Mirrors the failure path: the social list shows a loading spinner in place of the
			// no-content view. Since the schedule is still null after a failure, the
			// updateShowInformation call below starts a new load.
			Activity currentActivity = getCurrentActivity();
			if(currentActivity instanceof SocialActivity)
			{
				((SocialActivity) currentActivity).setShow(show);
	            
				ListView lv = (ListView) ((SocialActivity) currentActivity).findViewById(android.R.id.list);
			    EmptyViewUtil.showLoadingSpinner(lv.getEmptyView());
			}
			View progressBar = findViewById(R.id.featured_progress_bar);
			progressBar.setVisibility(View.VISIBLE);
			updateShowInformation();
		}	
	}

	@Override
	public void displayProviderDialog(ArrayList<Provider> mvpds) {
		Log.v(TAG, "displayProdiverDialog");
		
	}

	@Override
	public void hideWebView() {
		Log.v(TAG, "hideWebView");
	}

	@Override
	public void showWebView() {
		Log.v(TAG, "showWebView");
	}

	@Override
	public void navigateToUrl(String targetUrl) {
		Log.v(TAG, "navigateToUrl");
		
	}

	@Override
	public void onSendTrackingData(Event eventType, ArrayList<String> data) 
	{
		// The third entry becomes the user ID only when there are more than two entries and the
		// first is "true"; for example, ["true", "x", "u42"] sets "u42", while ["false", "x",
		// "u42"] sets nothing.
		if (data.size() > 2 && "true".equals(data.get(0)))
		{
			TallavexHelper.SetUserId(data.get(2));	
		}
	}

	@Override
	public void onWebviewProgressChanged(int progress) {
	}
	
	@Override
	public void selectedProvider(Provider mvpd) 
	{
		// A null provider is ignored, so the MVPD ID set earlier in TallavexHelper stays.
		if (mvpd != null) {
        	TallavexHelper.SetMvpdId(mvpd.getMvpd().getId());
        }
	}

	@Override
	public void setAuthenticationStatus(int status, String code) 
	{
		Log.v(TAG, "setAuthenticationStatus " + "status=" + status);
		// Any status other than 1 clears the TallavexHelper values through ResetVal; status 1 asks
		// auth for the selected provider.
		if(status != 1) {
			TallavexHelper.ResetVal();
		}
		else {
			auth.getSelectedProvider();
		}
	}

	@Override
	public void setMetadataStatus(MetadataKey metadataKey, String data) {
	}

	@Override
	public void setMvpdConfigStatus(int status) {
	}

	@Override
	public void setRequestorComplete(int status) {
		Log.v(TAG, "setRequestorComplete");
		// Only status 1 goes on to checkAuthentication; any other status is only logged.
		if(status == 1) {
			auth.checkAuthentication();
		}
		else{
			Log.e(TAG, "setRequestor failed");								
		}
	}

	@Override
	public void setToken(String token, String expire) {
	}

	@Override
	public void tokenRequestFailed(String code, String field,
			String description) {
		Log.e(TAG, description);
	}
}
