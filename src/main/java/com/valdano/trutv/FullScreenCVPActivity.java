/*
 * Plays one video full screen, either live TV or an on-demand clip or episode, and reports
 * playback to analytics. onCreate reads the playback settings from the intent extras, wires up the
 * overlay views and calls pollLoadPlayerUntilLoaded. That method creates a CvpPlayer and retries
 * every 250 ms while creation throws. Once the player calls onPlayerInit, the media is loaded
 * directly or after a TVE authorization check (authorized or notAuthorized). The player callbacks
 * then drive the loading and error overlay, the auto-hiding controls and the seek bar. The
 * analytics listener uses the shared ad and start flags to choose which OmnitureHelper video event
 * to send.
 */
package com.valdano.trutv;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdano.analytics.OmnitureHelper;
import com.valdano.android.AppConfigInfo;
import com.valdano.android.CvpError;
import com.valdano.android.PlayerConstants;
import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.CvpPlayerCallback;
import com.valdano.trutv.dialogs.LiveNowDialog;
import com.valdano.trutv.model.AppConfig;
import com.valdano.trutv.model.ScheduleItem;
import com.valdano.trutv.tve.TVECheckAuthorizationListener;
import com.valdano.trutv.utils.KruxHelper;
import com.valdano.utils.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the player's callback target (CvpPlayerCallback), the receiver of authorization
 * results (TVECheckAuthorizationListener), and the AppConfigInfo that onCreate and reloadPlayer
 * pass to CvpPlayer.setAppConfiguration.
 */
public class FullScreenCVPActivity extends WatchTruTvBaseActivity implements CvpPlayerCallback, TVECheckAuthorizationListener, AppConfigInfo {

	private static final String TAG = "FullScreenCVPActivity";

	/**
	 * Comes from the "auth_required" extra. It selects the TVE authorization path in onPlayerInit,
	 * the share text, and the analytics labels and content type.
	 */
	private boolean mAuthRequired = false;

	private String mVideoId;
	private String mVideoTitle = "";
	private String mCollectionTitle = "";
	private String mOmniturePageName = "";
	private String mOmnitureSiteSection = "";
	private String mOmnitureGenre = "";
	private String mOmnitureSubsection = "";

	/**
	 * Live mode selects the PRIMETIME player type, hides the seek controls and ignores playhead
	 * updates. Every feed switch sets it to true.
	 */
	private boolean mIsPlayingLiveTV = false;
	private boolean mIsPlayingClip = false;
    /**
     * Only meaningful while live. It records which feed is loaded, so switchLiveFeeds can load the
     * other one.
     */
    private boolean mIsPlayingEastCoast = true;

	/**
	 * Set only by onCvpPaused, so togglePlayPause chooses resume or pause from the state the
	 * player last reported, not from its own taps.
	 */
	private boolean mIsPaused = false;
	/**
	 * Starts true, so the first hide call animates the bars away. Both animation methods check
	 * this flag to avoid sliding bars that are already in place.
	 */
	private boolean mControlsVisible = true;
	/**
	 * True while an ad plays. Taps and seek-bar touches may still hide the controls, but cannot
	 * show them.
	 */
	private boolean mControlsLocked = false;
	private boolean mClosedCaption = false;

	private CvpPlayer mCvpPlayer;
	private FrameLayout mCvpContainer;
	private RelativeLayout mRootView;

	private View mTopBar;
	private ImageButton mBackButton;
	private TextView mNowPlayingLineOne;
	private TextView mNowPlayingLineTwo;
	private TextView mCalloutTextView;
	private ImageButton mTopShareButton;

	private View mControlsView;
	private SeekBar mVideoSeekBar;
	private TextView mCountDownTextView;
	private TextView mCountUpTextView;
	private ImageButton mPlayPauseBtn;
	private ImageButton mClosedCaptionBtn;

	private View mMessageContainer;
	private View mLoadingProgressBar;
	private View mErrorLabel;
	private TextView mMessageTextView;
	
	/**
	 * The pending auto-hide for the controls. resetUserDidTouchTimer replaces it, and it is
	 * cleared after it fires.
	 */
	private Timer mUserDidTouchTimer;

	/**
	 * Used only for player-creation retries. It is cancelled in onDestroy and replaced with a
	 * fresh Timer when retries give up.
	 */
	private Timer mRetryTimer = new Timer();
	private int mRetryCount = 0;
	/**
	 * Set by onPlayerInit. Once true, a later creation failure neither retries nor shows the load
	 * error.
	 */
	private boolean mPlayerInit = false;

	/**
	 * Set by ad_play and cleared at the end of each video_play, so it tells video_play whether an
	 * ad came just before it.
	 */
	private boolean mAdPlayedLast = false;
	private int mAdCnt = 0;
	/**
	 * Records that a start event has already gone out for this playback. It decides whether a live
	 * video_play after an ad sends event50.
	 */
	private boolean mVideoStartSent = false;

	/**
	 * Checked by the authorization callbacks, which can arrive after the activity is gone. When it
	 * is true they skip initMedia.
	 */
	private boolean isDestroyed = false;

	private String mShareUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fullscreen_cvp);

		Bundle arguments = getIntent().getExtras();

		// The extras bundle supplies every playback setting. Only the video id and the three
		// booleans are read without a presence check, and each boolean defaults to false.
		mVideoId = arguments.getString ("video_id");
		mAuthRequired = arguments.getBoolean ("auth_required", false);
		mIsPlayingLiveTV = arguments.getBoolean("live_tv", false);
		mIsPlayingClip = arguments.getBoolean("clip", false);

		// An empty title leaves the "" default. The analytics code later reports that as a fixed
		// placeholder text.
		if (arguments.getString("video_title") != null) {
			if (arguments.getString("video_title").length() > 0) {
				mVideoTitle = arguments.getString("video_title");
			}
		}

		if (arguments.getString("collection_title") != null) {
			if (arguments.getString("collection_title").length() > 0) {
				mCollectionTitle = arguments.getString("collection_title");
			}
		}

		// When a key is present, its value is copied as is. When it is absent, the "" default
		// stays.
		if (arguments.containsKey("omniture_page_name")) {
			mOmniturePageName = arguments.getString("omniture_page_name");
		}

		if (arguments.containsKey("omniture_site_section")) {
			mOmnitureSiteSection = arguments.getString("omniture_site_section");
		}

		if (arguments.containsKey("omniture_genre")) {
			mOmnitureGenre = arguments.getString("omniture_genre");
		}

		if (arguments.containsKey("omniture_subsection")) {
			mOmnitureSubsection = arguments.getString("omniture_subsection");
		}

		if (arguments.containsKey("share_url")) {
			mShareUrl= arguments.getString("share_url");
		}

		mRootView = (RelativeLayout) findViewById(R.id.root);
		mCvpContainer = (FrameLayout) findViewById(R.id.cvp_container);

		mTopBar = (View) findViewById(R.id.top_bar);
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mNowPlayingLineOne = (TextView) findViewById(R.id.top_text_line_one);
		mNowPlayingLineTwo = (TextView) findViewById(R.id.top_text_line_two);
		mCalloutTextView = (TextView) findViewById(R.id.call_out_text_view);
		mTopShareButton = (ImageButton) findViewById(R.id.btn_share);

		mControlsView = (View) findViewById(R.id.video_controls);
		mVideoSeekBar = (SeekBar) findViewById(R.id.seekbar_video);
		mCountUpTextView = (TextView) findViewById(R.id.video_time_count_up);
		mCountDownTextView = (TextView) findViewById(R.id.video_time_count_down);
		mPlayPauseBtn = (ImageButton) findViewById(R.id.btn_play_pause);
		mClosedCaptionBtn = (ImageButton) findViewById(R.id.btn_closed_caption);

		mMessageContainer = (View) findViewById(R.id.message_container);
		mLoadingProgressBar = (View) findViewById(R.id.progress_bar);
		mErrorLabel = (View) findViewById(R.id.error_text_view);
		mMessageTextView = (TextView) findViewById(R.id.message_text_view);

		// Only logs. Loading still goes ahead, but onPlayerInit skips initMedia when the id is
		// null.
		if (mVideoId == null) {
			Log.e(TAG, "No Video ID set for playback");
		}

		// Live streams have no position to show or seek, so the play/pause button, seek bar and
		// countdown are hidden and disabled, and the count-up shows "LIVE".
		if (mIsPlayingLiveTV) {
			mCountUpTextView.setText("LIVE");
			mPlayPauseBtn.setVisibility(View.GONE);
			mVideoSeekBar.setVisibility(View.INVISIBLE);
			mCountDownTextView.setVisibility(View.INVISIBLE);
			mVideoSeekBar.setEnabled(false);
			mPlayPauseBtn.setEnabled(false);

            if (ScheduleItem.eastNowPlaying() != null) {
                Log.d("Avery", ScheduleItem.eastNowPlaying().episodeTitle);
            }

            if (ScheduleItem.westNowPlaying() != null) {
                Log.d("Avery", ScheduleItem.westNowPlaying().episodeTitle);
            }

            // Only the east feed id counts as east; any other live id is treated as the west feed.
            // The callout then offers the opposite feed.
            if (mVideoId.equals(AppConfig.getEastLiveFeedVideoId())) {
                mIsPlayingEastCoast = true;
                mCalloutTextView.setText("Watch west feed live");
            } else {
                mIsPlayingEastCoast = false;
                mCalloutTextView.setText("Watch east feed live");
            }
		}

		// Clips hide the callout. For episodes it stays visible and opens the live dialog, and
		// during live TV it switches feeds.
		if (mIsPlayingClip) {
			mCalloutTextView.setVisibility(View.GONE);
		}

		if (arguments.containsKey("now_playing_line_one")) {
			mNowPlayingLineOne.setText(arguments.getString("now_playing_line_one"));
		}

		if (arguments.containsKey("now_playing_line_two")) {
			mNowPlayingLineTwo.setText(Html.fromHtml(arguments.getString("now_playing_line_two")));
		}

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		mCalloutTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if (!mIsPlayingLiveTV) {
                    showLiveDialog();
                } else {
                    switchLiveFeeds();
                }
			}
		});

		// Playback without TVE authorization shares the clip's share URL. Authorized content
		// shares a fixed app message with the subject taken from AppConfig.
		mTopShareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                if (!mAuthRequired) {
					sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this clip from Watch truTV! \n\n" + mShareUrl);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this clip from Watch truTV!");
				} else {
					sendIntent.putExtra(Intent.EXTRA_TEXT, "Get WatchTruTV!\n\nhttps://play.google.com/store/apps/details?id=com.valdano.trutv");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.getShareText());
				}

				startActivity(Intent.createChooser(sendIntent, "Share"));
			}
		});

		isDestroyed = false;

		// The player configuration must be set before the first creation attempt. reloadPlayer
		// repeats this step for the same reason.
		CvpPlayer.setAppConfiguration(this, AppConfig.getCvpPlayerConfigUrl());
		pollLoadPlayerUntilLoaded();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Lifecycle calls are forwarded only once a player exists. While creation is still
		// retrying, mCvpPlayer is null and these calls are skipped.
		if (mCvpPlayer != null)	mCvpPlayer.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		OmnitureHelper.onResume (this);

		if (mCvpPlayer != null)	mCvpPlayer.onResume();

        // Keeps the screen awake only between onResume and onPause, when the flag is cleared
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void	onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCvpPlayer != null)	mCvpPlayer.onSaveInstanceState();
	}

	@Override
	protected void onPause() {
		super.onPause();

		OmnitureHelper.onPause (this);
		// Records when the app was last in the foreground each time this screen pauses.
		WatchTruTvApplication.setLastActive(new Date());

		if (mCvpPlayer != null)	mCvpPlayer.onPause();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCvpPlayer != null) mCvpPlayer.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the retry timer stops a queued attempt from creating a player after destroy.
		// Removing the listener and unloading the player stop any further callbacks.
		if(mRetryTimer != null) mRetryTimer.cancel();
		removeTVECheckAuthorizationListener(this);
		unloadPlayer();
		isDestroyed = true;
	}

    /**
     * Toggles between the east and west live feeds. Each branch sets the new id, the live-only
     * controls, the callout naming the other feed, and a two-line header. It then rebuilds the
     * player with reloadPlayer.
     */
    private void switchLiveFeeds() {
        if (mIsPlayingEastCoast) {

            mIsPlayingLiveTV = true;
            mIsPlayingEastCoast = false;
            mVideoId = AppConfig.getWestLiveFeedVideoId();

            mCountUpTextView.setText("LIVE");
            mPlayPauseBtn.setVisibility(View.GONE);
            mVideoSeekBar.setVisibility(View.INVISIBLE);
            mCountDownTextView.setVisibility(View.INVISIBLE);
            mVideoSeekBar.setEnabled(false);
            mPlayPauseBtn.setEnabled(false);
            mCalloutTextView.setText("Watch east feed");

            String nowText = "NOW ON: WEST";
            // This fallback subtitle is used when the schedule has no current item. Otherwise it
            // is replaced with the show title and episode title.
            String subText = "<font color='#05d161'>Live Feed</font> | WEST";

            ScheduleItem now = ScheduleItem.westNowPlaying();
            if(now != null) {

                subText = "<font color='#05d161'>" + now.showTitle + "</font> <font color='#1c1d67'>| " + now.episodeTitle + "</font>";
            }

            mNowPlayingLineOne.setText(nowText);
            mNowPlayingLineTwo.setText(Html.fromHtml(subText));

            // The new title appears in the loading message. For playback without TVE authorization
            // it also appears in the analytics video title.
            mVideoTitle = "Live";

            reloadPlayer();
        } else {

            mIsPlayingLiveTV = true;
            mIsPlayingEastCoast = true;
            mVideoId = AppConfig.getEastLiveFeedVideoId();

            mCountUpTextView.setText("LIVE");
            mPlayPauseBtn.setVisibility(View.GONE);
            mVideoSeekBar.setVisibility(View.INVISIBLE);
            mCountDownTextView.setVisibility(View.INVISIBLE);
            mVideoSeekBar.setEnabled(false);
            mPlayPauseBtn.setEnabled(false);
            mCalloutTextView.setText("Watch west feed");

            String nowText = "NOW ON: EAST";
            String subText = "<font color='#05d161'>Live Feed</font> <font color='#1c1d67'> | EAST </font>";

            ScheduleItem now = ScheduleItem.eastNowPlaying();
            if(now != null) {

                subText = "<font color='#05d161'>" + now.showTitle + "</font> <font color='#1c1d67'>| " + now.episodeTitle + "</font>";
            }

            mNowPlayingLineOne.setText(nowText);
            mNowPlayingLineTwo.setText(Html.fromHtml(subText));

            mVideoTitle = "Live";

            reloadPlayer();
        }
    }

    @Override
    public void showLiveDialog() {

        LiveNowDialog dialog = new LiveNowDialog();
        dialog.setDialogListener(new LiveNowDialog.LiveNowDialogListener() {
            @Override
            public void onDialogEastClick(android.support.v4.app.DialogFragment dialog) {

                mIsPlayingLiveTV = true;
                mIsPlayingEastCoast = true;
                mVideoId = AppConfig.getEastLiveFeedVideoId();

                mCountUpTextView.setText("LIVE");
                mPlayPauseBtn.setVisibility(View.GONE);
                mVideoSeekBar.setVisibility(View.INVISIBLE);
                mCountDownTextView.setVisibility(View.INVISIBLE);
                mVideoSeekBar.setEnabled(false);
                mPlayPauseBtn.setEnabled(false);
                mCalloutTextView.setText("WATCH WEST FEED");

                String nowText = "NOW ON: EAST";
                String subText = "<font color='#05d161'>Live Feed</font> <font color='#1c1d67'>| EAST </font>";

                ScheduleItem now = ScheduleItem.eastNowPlaying();
                if(now != null) {

                    subText = "<font color='#05d161'>" + now.showTitle + "</font> <font color='#1c1d67'>| " + now.episodeTitle + "</font>";
                }

                mNowPlayingLineOne.setText(nowText);
                mNowPlayingLineTwo.setText(Html.fromHtml(subText));

                mVideoTitle = "Live";

                reloadPlayer();
            }

            @Override
            public void onDialogWestClick(android.support.v4.app.DialogFragment dialog) {

                mIsPlayingLiveTV = true;
                mIsPlayingEastCoast = false;
                mVideoId = AppConfig.getWestLiveFeedVideoId();

                mCountUpTextView.setText("LIVE");
                mPlayPauseBtn.setVisibility(View.GONE);
                mVideoSeekBar.setVisibility(View.INVISIBLE);
                mCountDownTextView.setVisibility(View.INVISIBLE);
                mVideoSeekBar.setEnabled(false);
                mPlayPauseBtn.setEnabled(false);
                mCalloutTextView.setText("WATCH EAST FEED");

                String nowText = "NOW ON: WEST";
                String subText = "<font color='#05d161'>Live Feed</font> <font color='#1c1d67'>| WEST </font>";

                ScheduleItem now = ScheduleItem.westNowPlaying();
                if(now != null) {

                    subText = "<font color='#05d161'>" + now.showTitle + "</font> <font color='#1c1d67'>| " + now.episodeTitle + "</font>";
                }

                mNowPlayingLineOne.setText(nowText);
                mNowPlayingLineTwo.setText(Html.fromHtml(subText));

                mVideoTitle = "Live";

                reloadPlayer();
            }

            @Override
            public void onDialogCancelClick(android.support.v4.app.DialogFragment dialog) {


            }
        });
        dialog.show(getSupportFragmentManager(), "Live Now Dialog");

    }

	/**
	 * Builds the analytics content-type string. Without TVE authorization the clip form is always
	 * used, even for live. For example, type "full" and content "x" gives "video:vod:non
	 * tve:clip:full:x". With authorization it gives "video:vod:tve:episode:full:x", or
	 * "video:live:tve:live:live:x" when live.
	 */
	private String getContentTypeLevelTwo(String tveVideoType,
			String videoContent) {
		String contentTypeLevelTwo = "";
		if (mAuthRequired) {
			if (mIsPlayingLiveTV) {
				contentTypeLevelTwo = "video:live:tve:live:live:" + videoContent;
			} else {
				contentTypeLevelTwo = "video:vod:tve:episode:"
						+ tveVideoType + ":" + videoContent;
			}
		} else {
			contentTypeLevelTwo = "video:vod:non tve:clip:" + tveVideoType
					+ ":" + videoContent;
		}
		return contentTypeLevelTwo;
	}

	/**
	 * Any RuntimeException from creating the player is treated as a configuration that has not
	 * loaded yet. The method reschedules itself on mRetryTimer's background thread 250 ms later.
	 * After 40 attempts it shows a load error.
	 */
	private void pollLoadPlayerUntilLoaded() {
		try {
			// For each player analytics event, this listener reads the optional fields (each
			// defaults to ""), builds labels with fallback texts, and sends one OmnitureHelper
			// video event chosen by the event type and the ad and start flags.
			loadPlayer(mCvpContainer, new AnalyticEventListener() {

						@Override
						public void onAnalyticEvent(String analyticName,
								String analyticEventType,
								Map<String, String> analyticEvent) {
							Log.d("TVEAnalytics", "Event Name: "
									+ analyticName + " event type: "
									+ analyticEventType + " map:"
									+ analyticEvent.toString());
							if (analyticEvent.containsKey("category")) {
								String category = (String) analyticEvent
										.get("category");
							}

							String tveVideoType = "";
							if (analyticEvent.containsKey("tve_video_type")) {
								tveVideoType = (String) analyticEvent
										.get("tve_video_type");
							}

							String videoContent = "";
							if (analyticEvent.containsKey("video_content")) {
								videoContent = (String) analyticEvent
										.get("video_content");
							}
							String videoTitle = "";
							if (analyticEvent.containsKey("video_title")) {
								videoTitle = (String) analyticEvent
										.get("video_title");
							}
							String businessFranchise = "";
							if (analyticEvent
									.containsKey("business_franchise")) {
								businessFranchise = (String) analyticEvent
										.get("business_franchise");
							}
							String lastAirDate = "";
							if (analyticEvent.containsKey("last_air_date")) {
								lastAirDate = (String) analyticEvent
										.get("last_air_date");
							}
							String daysSinceLinearAir = "";
							if (analyticEvent
									.containsKey("days_since_linear_air")) {
								daysSinceLinearAir = (String) analyticEvent
										.get("days_since_linear_air");
							}
							String authRequired = "requires authentication";
							if (!mAuthRequired) {
								authRequired = "does not require authentication";
							}
							// Falls back to a fixed label when the current MVPD id is empty. The
							// user id below follows the same rule.
							String mvpdId = "no mvpd set";
							if (!getCurrentMvpId().equals("")) {
								mvpdId = getCurrentMvpId();
							}
							String mvpdHash = "no mvpd set";
							if (!getCurrentUserId().equals("")) {
								mvpdHash = getCurrentUserId();
							}

							String contentTypeLevel2 = getContentTypeLevelTwo(
									tveVideoType, videoContent);

							// Only a portrait configuration is reported as portrait. Every other
							// orientation value is reported as landscape.
							String orientation = "landscape";
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								orientation = "portrait";
							}

							// non-TVE playback reports the franchise and title passed to this activity
							if (!mAuthRequired) {
								businessFranchise = mCollectionTitle;
								videoTitle = mVideoTitle;
							}
							if (businessFranchise.equals("")
									|| businessFranchise
											.equals("Unspecified Franchise")) {
								businessFranchise = "no franchise available";
							}
							if (videoTitle.equals("")) {
								videoTitle = "no video title available";
							}

							// Trace for live playback: a first play with no ad sends
							// "event48,event32" and marks the start as sent. After ad_play, the
							// next play sends only event50. A live play after an ad, before any
							// start was sent, falls through to event32. Non-live playback always
							// sends event32.
							if (analyticEventType.equals("video_play")) {
								Log.d(TAG, "video_play event received from CVP");
								Log.d(TAG, "mAdPlayedLast is " + mAdPlayedLast);
								Log.d(TAG, "mIsPlayingLiveTV is " + mIsPlayingLiveTV);
								Log.d(TAG, "mVideoStartSent is " + mVideoStartSent);
								// live playback not preceded by an ad
								if (!mAdPlayedLast && mIsPlayingLiveTV) {
									OmnitureHelper.onVideoEvent("event48,event32",
											mOmniturePageName,
											mOmnitureSiteSection,
											mOmnitureGenre,
											mOmnitureSubsection,
											businessFranchise, authRequired,
											videoTitle, mVideoId,
											contentTypeLevel2, orientation,
											mvpdId, daysSinceLinearAir + ":"
													+ lastAirDate, mvpdHash);
									mVideoStartSent = true;
								} else if (mAdPlayedLast && mIsPlayingLiveTV && mVideoStartSent) {
                                        Log.d(TAG, "event50!");
                                        OmnitureHelper.onVideoEvent("event50",
                                            mOmniturePageName,
                                            mOmnitureSiteSection,
                                            mOmnitureGenre,
                                            mOmnitureSubsection,
                                            businessFranchise, authRequired,
                                            videoTitle, mVideoId,
                                            contentTypeLevel2, orientation,
                                            mvpdId, daysSinceLinearAir + ":"
                                                    + lastAirDate, mvpdHash);
								}

								else {
									OmnitureHelper.onVideoEvent("event32",
											mOmniturePageName,
											mOmnitureSiteSection,
											mOmnitureGenre,
											mOmnitureSubsection,
											businessFranchise, authRequired,
											videoTitle, mVideoId,
											contentTypeLevel2, orientation,
											mvpdId, daysSinceLinearAir + ":"
													+ lastAirDate, mvpdHash);
									mVideoStartSent = true;	
								}
								// Cleared after every play, so only an ad directly before the next
								// play changes which event that play sends.
								mAdPlayedLast = false;

							} else if(analyticEventType.equals("video_progress")) {
								// Sent unchanged for every progress event the player reports.
								OmnitureHelper.onVideoEvent("event36=60",
										mOmniturePageName,
										mOmnitureSiteSection, mOmnitureGenre,
										mOmnitureSubsection,
										businessFranchise, authRequired,
										videoTitle, mVideoId, contentTypeLevel2,
										orientation, mvpdId,
										daysSinceLinearAir + ":" + lastAirDate,
										mvpdHash);
							} else if (analyticEventType.equals("video_complete")) {
								OmnitureHelper.onVideoEvent("event33",
										mOmniturePageName,
										mOmnitureSiteSection, mOmnitureGenre,
										mOmnitureSubsection,
										businessFranchise, authRequired,
										videoTitle, mVideoId, contentTypeLevel2,
										orientation, mvpdId,
										daysSinceLinearAir + ":" + lastAirDate,
										mvpdHash);
							} else if (analyticEventType.equals("ad_play")) {
								// The ad start event depends on authorization: event35 without TVE
								// authorization, event49 with it. Both cases count the ad and mark
								// that an ad came last.
								if (!mAuthRequired) {
									OmnitureHelper.onVideoEvent("event35",
											mOmniturePageName,
											mOmnitureSiteSection,
											mOmnitureGenre,
											mOmnitureSubsection,
											businessFranchise, authRequired,
											videoTitle, mVideoId,
											contentTypeLevel2, orientation,
											mvpdId, daysSinceLinearAir + ":"
													+ lastAirDate, mvpdHash);
								} else {
									OmnitureHelper.onVideoEvent("event49",
											mOmniturePageName,
											mOmnitureSiteSection,
											mOmnitureGenre,
											mOmnitureSubsection,
											businessFranchise, authRequired,
											videoTitle, mVideoId,
											contentTypeLevel2, orientation,
											mvpdId, daysSinceLinearAir + ":"
													+ lastAirDate, mvpdHash);
								}
								mAdCnt++;
								mAdPlayedLast = true;

							} else if (analyticEventType.equals("ad_complete")) {
                                    Log.d(TAG, "sending event50!");
									// Sent for every completed ad, whatever the live state or
									// start flag.
									OmnitureHelper.onVideoEvent("event50",
											mOmniturePageName,
											mOmnitureSiteSection,
											mOmnitureGenre,
											mOmnitureSubsection,
											businessFranchise, authRequired,
											videoTitle, mVideoId,
											contentTypeLevel2, orientation,
											mvpdId, daysSinceLinearAir + ":"
													+ lastAirDate, mvpdHash);
							}
						}
					});

		} catch (RuntimeException e) {

			// 40 attempts spaced 250 ms apart give about 10 seconds, which matches the log text. A
			// player that has already initialised is never recreated by this path.
			if (mRetryCount < 40 && !mPlayerInit) {
				Log.e(TAG, "Config not loaded retrying for 10 seconds.");

				// mRetryTimer is cancelled in onDestroy, so no retry runs after that point. When
				// retries give up it is replaced, since a cancelled java.util.Timer cannot
				// schedule again.
				mRetryTimer.schedule(new TimerTask() {
					@Override
					public void run() {

						pollLoadPlayerUntilLoaded();
					}
				}, 250);

				// The count goes up only when an attempt is scheduled. reloadPlayer resets it, so
				// each new feed gets the full 40 tries.
				mRetryCount++;

			} else {
				mRetryTimer.cancel();
				mRetryTimer = new Timer();
				// The error replaces the spinner only when no player ever initialised.
				if (!mPlayerInit) {
					hideLoadingMessage();
					showVideoError("There was an issue loading our player.  Please try again.");
				}
			}
		}
	}

	/**
	 * The old player must be torn down first so its callbacks stop. The init flag and retry count
	 * are reset so the new player goes through the same retry loop as on first load.
	 */
	private void reloadPlayer() {
		unloadPlayer();
		mPlayerInit = false;
		mRetryCount = 0;
		CvpPlayer.setAppConfiguration(this, AppConfig.getCvpPlayerConfigUrl());
		pollLoadPlayerUntilLoaded();
	}

	/**
	 * Shows the loading overlay, then creates a player of the type for live or on-demand playback
	 * inside the given container. The listeners are attached before initPlayer, so onPlayerInit
	 * and the analytics events reach this activity.
	 */
	private void loadPlayer(FrameLayout cvpBaseView, AnalyticEventListener l) {

		showLoadingMessage();

		if (mIsPlayingLiveTV) {
			mCvpPlayer = CvpPlayer.create(PlayerConstants.PlayerType.PRIMETIME, this,
					cvpBaseView);
		} else {
			mCvpPlayer = CvpPlayer.create(PlayerConstants.PlayerType.NEXSTREAM, this,
					cvpBaseView);
		}
		// The Krux parameters are added between creation and initPlayer, so they are in place when
		// the player initialises.
		KruxHelper.getInstance().addKruxParametersToCVPPlayer(mCvpPlayer);

		mCvpPlayer.setPlayerListener(this);
		mCvpPlayer.setDisplayMode(1);
		if (l != null) {
			mCvpPlayer.setAnalyticEventListener(l);
		}
		mCvpPlayer.initPlayer();
	}

	/**
	 * The listener is detached before stopping and destroying the player, so callbacks fired
	 * during teardown do not reach the activity. Nulling the field makes the lifecycle forwarding
	 * skip it.
	 */
	private void unloadPlayer() {
		if (mCvpPlayer != null) {
            mCvpPlayer.setPlayerListener(null);
			mCvpPlayer.onStop();
			mCvpPlayer.onDestroy();
			mCvpPlayer = null;
		}
	}

	/**
	 * Takes a View so it fits a click-handler signature. The icon changes at once, but mIsPaused
	 * changes only when the player reports the new state.
	 */
	public void togglePlayPause(View v) {

		resetUserDidTouchTimer();

		if (mCvpPlayer != null) {
			if (mIsPaused) {
				mCvpPlayer.resume();
				mPlayPauseBtn.setImageResource(R.drawable.cvp_pause_btn);
			} else {
				mCvpPlayer.pause();
				mPlayPauseBtn.setImageResource(R.drawable.cvp_play_btn);
			}
		}

	}

	/**
	 * Updates both the global caption setting and the current player. onPlayerInit reads the
	 * global setting, so a player created later shows the same choice on the CC button.
	 */
	public void toggleClosedCaption(View v) {

		resetUserDidTouchTimer();

		if (!mClosedCaption) {
			CvpPlayer.getCaptionSetting().setCcEnabled(true);
			if (mCvpPlayer != null) {
				mCvpPlayer.setCaptions(true);
			}
			mClosedCaption = true;
			mClosedCaptionBtn.setImageResource(R.drawable.cvp_cc_on_btn);
		} else {
			CvpPlayer.getCaptionSetting().setCcEnabled(false);
			if (mCvpPlayer != null) {
				mCvpPlayer.setCaptions(false);
			}
			mClosedCaption = false;
			mClosedCaptionBtn.setImageResource(R.drawable.cvp_cc_off_btn);
		}

	}

	/**
	 * Slides the bottom controls up from their own height below and the top bar down from its
	 * height above, over 250 ms. Fill-after keeps them at the final position. The work goes
	 * through runOnUiThread because timer threads also call this.
	 */
	private void showVideoControls() {

		runOnUiThread (new Runnable() {
			@Override
			public void run() {

				if (!mControlsVisible) {

					// show controls

					TranslateAnimation ta = new TranslateAnimation(	TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, mControlsView.getHeight(), TranslateAnimation.ABSOLUTE, 0.0f);
					ta.setDuration(250);
					ta.setFillAfter(true);
					mControlsView.startAnimation(ta);

					TranslateAnimation topTranslateAnimation = new TranslateAnimation(	TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, -mTopBar.getHeight(), TranslateAnimation.ABSOLUTE, 0.0f);
					topTranslateAnimation.setDuration(250);
					topTranslateAnimation.setFillAfter(true);
					mTopBar.startAnimation(topTranslateAnimation);

					mControlsVisible = true;

				}

			}
		});
	}

	/**
	 * The reverse of showVideoControls. Fill-after keeps both bars drawn off screen until the next
	 * show animation.
	 */
	private void hideVideoControls() {

		runOnUiThread (new Runnable() {
			@Override
			public void run() {

				if (mControlsVisible) {

					// hide controls

					TranslateAnimation ta = new TranslateAnimation(	TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, mControlsView.getHeight());
					ta.setDuration(250);
					ta.setFillAfter(true);
					mControlsView.startAnimation(ta);

					TranslateAnimation topTranslateAnimation = new TranslateAnimation(	TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, -mTopBar.getHeight());
					topTranslateAnimation.setDuration(250);
					topTranslateAnimation.setFillAfter(true);
					mTopBar.startAnimation(topTranslateAnimation);

					mControlsVisible = false;

				}

			}
		});
	}

	/**
	 * Used when an ad starts. The controls are hidden first and then locked, so a tap cannot bring
	 * them back until unlock.
	 */
	private void lockVideoControls() {
		hideVideoControls();
		mControlsLocked = true;
	}

	/**
	 * Only clears the lock. The controls stay hidden until the next tap or seek shows them.
	 */
	private void unlockVideoControls() {
		mControlsLocked = false;
	}

	private void showVideoError(final String errorMessage) {

		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				mLoadingProgressBar.setVisibility(View.GONE);
				mMessageContainer.setVisibility (View.VISIBLE);
				mErrorLabel.setVisibility(View.VISIBLE);
				mMessageTextView.setText (errorMessage);
			}
		});
	}

	/**
	 * Shows the spinner and the current title. With an empty title the text is just "Loading: ".
	 */
	private void showLoadingMessage () {

		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				mErrorLabel.setVisibility(View.GONE);
				mMessageContainer.setVisibility (View.VISIBLE);
				mLoadingProgressBar.setVisibility (View.VISIBLE);
				mMessageTextView.setText ("Loading: " + mVideoTitle);
			}
		});

	}

	private void hideLoadingMessage () {

		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				mMessageContainer.setVisibility (View.GONE);
			}
		});
	}
	
	/**
	 * Creating a timer only to cancel it means there is always something to cancel. The new timer
	 * hides the controls 2000 ms later on the UI thread and then clears itself. Each call cancels
	 * the pending hide, so steady interaction keeps the controls up.
	 */
	private void resetUserDidTouchTimer () {

		if (mUserDidTouchTimer == null) {
			mUserDidTouchTimer = new Timer();
		}
		
		mUserDidTouchTimer.cancel();
		mUserDidTouchTimer = null;
		
		mUserDidTouchTimer = new Timer ();
		mUserDidTouchTimer.schedule (new TimerTask () {

			@Override
			public void run ()  {
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideVideoControls();
						
						if (mUserDidTouchTimer != null) {
							mUserDidTouchTimer.cancel();
							mUserDidTouchTimer = null;
						}
					}
				});
				
			}
			
		}, 2000);
		
	}

    /**
     * With an MVPD id, the token goes to initMedia together with a map {"playConfigOverrides":
     * {"mvpdId": id}}. Without one, the three-argument form is used with "iphone". The map can be
     * filled after it is added because both entries refer to the same map object.
     */
    @Override
    public void authorized(String token) {

        Map<String,Map<String,String>> config_overrides = null;
        if (!getCurrentMvpId().equals("")) {
            Map<String,String> pco = new HashMap<String,String>();
            config_overrides = new HashMap<String,Map<String,String>>();
            config_overrides.put("playConfigOverrides", pco);
            pco.put("mvpdId", getCurrentMvpId());
        }
        if (!isDestroyed) {
            if (mIsPlayingLiveTV) {
                if (config_overrides != null) {
                    mCvpPlayer.initMedia(mVideoId, token, config_overrides);
                } else {
                    mCvpPlayer.initMedia(mVideoId, "iphone", token);
                }
            } else {
                if (config_overrides != null) {
                    mCvpPlayer.initMedia(mVideoId, token, config_overrides);
                } else {
                    mCvpPlayer.initMedia(mVideoId, "iphone", token);
                }
            }
        }
        // The listener is removed after either outcome, so each check is answered once. onDestroy
        // removes it as well.
        removeTVECheckAuthorizationListener(this);
    }

	/**
	 * Still tries to play, passing the text "null" as the token. The overrides rule is the same as
	 * in authorized.
	 */
	@Override
	public void notAuthorized() {

		if (!isDestroyed) {
			Log.e(TAG, "User not authorized. Trying to play anyway incase this is unauth full episode");
            Map<String,Map<String,String>> config_overrides = null;
            if (!getCurrentMvpId().equals("")) {
                Map<String,String> pco = new HashMap<String,String>();
                config_overrides = new HashMap<String,Map<String,String>>();
                config_overrides.put("playConfigOverrides", pco);
                pco.put("mvpdId", getCurrentMvpId());
            }
            if (mIsPlayingLiveTV) {
                if (config_overrides != null) {
                    mCvpPlayer.initMedia(mVideoId, "null", config_overrides);
                } else {
                    mCvpPlayer.initMedia(mVideoId, "iphone", "null");
                }
            } else {
                if (config_overrides != null) {
                    mCvpPlayer.initMedia(mVideoId, "null", config_overrides);
                } else {
                    mCvpPlayer.initMedia(mVideoId, "iphone", "null");
                }
            }
		}
		removeTVECheckAuthorizationListener(this);
	}

	@Override
	public String getAnalyticsContext() {
		return AppConfig.getAnalyticsContext();
	}

	/**
	 * Live takes priority over the clip flag. Anything that is neither live nor a clip uses the
	 * episode context.
	 */
	@Override
	public String getPlayerConfigContext() {
		String context = "";

		if (mIsPlayingLiveTV) {
			context = AppConfig.getCvpLiveContext();
		} else if (mIsPlayingClip) {
			context = AppConfig.getCvpClipContext();
		} else {
			context = AppConfig.getCvpEpisodeContext();
		}

		return context;
	}

	@Override
	public String getPropertyName() {
		return AppConfig.getCvpPropertyId();
	}

	@Override
	public void onCvpAdCreativeEnded(String p_playerID, Map<String, Object> p_params) {
	}

	@Override
	public void onCvpAdCreativeStarted(String p_playerID, Map<String, Object> p_params) {
	}

	/**
	 * An ad start removes the loading overlay and hides and locks the controls. onCvpAdEnded only
	 * unlocks them, so they stay hidden until the user taps.
	 */
	@Override
	public void onCvpAdStarted(String playerId) {
		hideLoadingMessage();
		lockVideoControls();
	}

	@Override
	public void onCvpAdEnded(String playerId) {
		unlockVideoControls();
	}

	@Override
	public void onCvpAdPlayhead(String playerId, double playhead, double bufferedTime, double duration, String adId) {
	}

	@Override
	public void onCvpMidrollList(String playerId, ArrayList<Integer> midrollList) {
	}

	@Override
	public void onCvpBegin(String playerId, String mediaId) {
	}

	@Override
	public void onClosedCaptionData(String playerId, List<ClosedCaptionTrack> closedCaptionTracks) {
		// The CC button is shown only when at least one track is reported. Nothing here hides it
		// again.
		if (closedCaptionTracks != null) {
			if (closedCaptionTracks.size() > 0) {

				runOnUiThread (new Runnable() {
					@Override
					public void run() {
						mClosedCaptionBtn.setVisibility(View.VISIBLE);
					}
				});

			}
		}
	}

	@Override
	public void onAudioOnly(Boolean audioOnly) {
	}

	@Override
	public void onCvpCustomTimingEvent(CustomTimingEvent.CustomTimingEventResponse response) {
	}

	/**
	 * Each play callback reinstalls the touch and seek listeners, replacing any earlier ones. It
	 * also shows the controls and starts the 2-second auto-hide.
	 */
	@Override
	public void onCvpPlay(String playerId, String mediaId) {
		runOnUiThread (new Runnable() {
			@Override
			public void run() {

				hideLoadingMessage();
				mPlayPauseBtn.setImageResource(R.drawable.cvp_pause_btn);
				showVideoControls();
				resetUserDidTouchTimer();

				mCvpContainer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Only a finger lift toggles the controls. Returning true consumes every
						// touch event, so the player view beneath does not receive them.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (mControlsVisible) {
								hideVideoControls();
							} else {
								if (!mControlsLocked) {
									showVideoControls();
									resetUserDidTouchTimer();
								}
							}
						}

						return true;

					}
				});

				// The seek bar's range comes from the player's duration, in the same units that
				// onCvpPlayhead passes to setProgress and seekTo receives.
				mVideoSeekBar.setMax(mCvpPlayer.getDuration());

				mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only user drags seek. The progress updates that onCvpPlayhead makes in
						// code also trigger this listener, and they must not send the player back
						// to the same spot.
						if (fromUser) {
							if (mCvpPlayer != null) {
								mCvpPlayer.seekTo(progress);
								if (!mControlsLocked) {
									showVideoControls();
									resetUserDidTouchTimer();
								}
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						if (!mControlsLocked) {
							showVideoControls();
							resetUserDidTouchTimer();
						}
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (!mControlsLocked) {
							showVideoControls();
							resetUserDidTouchTimer();
						}
					}

				});

			}
		});
	}

	@Override
	public void onCvpPlayhead(String playerId, int sec, final int bufferedSec, final int duration, int rangeStart, int rangeEnd) {
		// Live playhead updates are ignored because the seek bar and countdown are hidden in live
		// mode.
		if (!mIsPlayingLiveTV) {
			final int playSec = sec;
			runOnUiThread (new Runnable() {
				@Override
				public void run() {

					mVideoSeekBar.setProgress(playSec);
					mVideoSeekBar.setSecondaryProgress(bufferedSec);

                    // For sec 75 and duration 300, the count-up is formatted from 75 and the
                    // count-down from 225. The bar's secondary progress shows the buffered
                    // position.
                    int remainingTime = playSec;
					String time = DataUtils.convertSecondsToFormattedString(remainingTime);
					mCountUpTextView.setText(time);

                    remainingTime = duration - playSec;
					time = DataUtils.convertSecondsToFormattedString(remainingTime);
					mCountDownTextView.setText (time);

				}
			});
		}
	}

	@Override
	public void	onCvpBuffering(String playerId, String mediaId, int bufferPercent) {
	}

	@Override
	public void onCvpPaused(String playerId, String mediaId, boolean paused) {
		mIsPaused = paused;
	}

	@Override
	public void onCvpStop(String playerId, String mediaId) {
	}

	@Override
	public void onCvpCompleted(String playerId, String mediaId) {

		// When playback completes, the touch handler is detached, the player is released and the
		// screen closes.
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				mCvpContainer.setOnTouchListener(null);
				unloadPlayer();
				finish();
			}
		});
	}

	@Override
	public void onCvpError(String playerId, String mediaId, CvpError error) {
		// Shows the "message" entry of the error detail map in the error overlay.
		showVideoError((String) error.getErrorDetail().get("message"));
	}

	@Override
	public void onPlayerInit(String playerId) {

		// Setting this flag stops the creation retry loop from recreating the player or showing
		// the load error.
		mPlayerInit = true;

		// Brings the CC button in line with the global caption setting, which may have been turned
		// on by an earlier player.
		if (CvpPlayer.isCaptionsEnabled()) {
			mClosedCaption = true;
			mClosedCaptionBtn.setImageResource(R.drawable.cvp_cc_on_btn);
		}

		if (mVideoId != null) {
			// Authorized content waits for the authorization callbacks, which call initMedia.
			// Other content loads at once with a null token, adding the same MVPD override map
			// when an id exists.
			if (mAuthRequired) {
				checkTVEAuthorization(this);
			} else {
				Map<String,Map<String,String>> config_overrides = null;
				if (!getCurrentMvpId().equals("")) {
					Map<String,String> pco = new HashMap<String,String>();
					config_overrides = new HashMap<String,Map<String,String>>();
					config_overrides.put("playConfigOverrides", pco);
					pco.put("mvpdId", getCurrentMvpId());
				}
				if (config_overrides != null) {
					mCvpPlayer.initMedia(mVideoId, null, config_overrides);
				} else {
					mCvpPlayer.initMedia(mVideoId, null);
				}
			}
		}
	}

	@Override
	public void onMediaInit(String mediaId, String playerId, VideoXmlBean videoXmlBean) {
	}

}
