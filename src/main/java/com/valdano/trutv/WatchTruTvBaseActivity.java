/*
 * Adds two listener lists to the sign-in base; each listener hears every authentication or
 * authorization answer until it removes itself. It also holds a destroyed flag and a network check
 * for work that finishes later, plus the helpers that start the player. Callers add a listener and
 * start a check in one call, and the overridden callbacks run the parent's handling first, then
 * tell each listener in turn. Live, episode and clip playback all go through playerIntent with the
 * same nine extras, and each path adds its own flags.
 */
package com.valdano.trutv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valdano.trutv.dialogs.LiveNowDialog;
import com.valdano.trutv.model.AppConfig;
import com.valdano.trutv.model.ScheduleItem;
import com.valdano.trutv.tve.TVECheckAuthenticationListener;
import com.valdano.trutv.tve.TVECheckAuthorizationListener;

import java.util.ArrayList;

/**
 * Base of the Watch truTV screens: the network check, the TV-provider checks that the lists and
 * the player wait on (each listener hears the outcome until it removes itself), and the start of
 * the full-screen player for episodes and clips.
 */
public class WatchTruTvBaseActivity extends TVEAuthBaseActivity {

	/** Name, section and subsection of the page shown, for the page view reports. */
	protected String mCurrentPageName = "";
	protected String mCurrentSiteSection = "";
	protected String mCurrentSiteSubsection = "";

	/**
	 * Set true before super.onDestroy, so it already reads true while the parent tears down;
	 * onCreate resets it.
	 */
	private boolean mDestroyed = false;
	/**
	 * These are lists, not sets: a listener added twice is told twice, and each remove takes out
	 * only one entry.
	 */
	private final ArrayList<TVECheckAuthenticationListener> mAuthListeners = new ArrayList<TVECheckAuthenticationListener>();
	private final ArrayList<TVECheckAuthorizationListener> mAuthorizationListeners = new ArrayList<TVECheckAuthorizationListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDestroyed = false;
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	public boolean hasBeenDestroyed() {
		return mDestroyed;
	}

	public boolean hasInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline. So does a
		// network that is still connecting.
		NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
		return network != null && network.isConnected();
	}

	public void showNoInternetFragment() {
		new AlertDialog.Builder(this).setMessage(R.string.no_internet_message).setPositiveButton(android.R.string.ok, null).show();
	}

	/** Asks whether a provider is signed in; the answer reaches the listener through setAuthenticationStatus. */
	public void authenticateTVE(TVECheckAuthenticationListener listener) {
		// The listener stays after the answer and also hears later ones, such as the check that
		// follows a finished sign-out.
		mAuthListeners.add(listener);
		auth.checkAuthentication();
	}

	public void removeAuthListener(TVECheckAuthenticationListener listener) {
		mAuthListeners.remove(listener);
	}

	/** Asks for the app's resource; the media token or the refusal reaches the listener. */
	public void checkTVEAuthorization(TVECheckAuthorizationListener listener) {
		mAuthorizationListeners.add(listener);
		// Each call adds the listener again, so a listener that checks twice without removing
		// itself is told twice.
		auth.getAuthorization(getAdobeResourceId());
	}

	public void removeTVECheckAuthorizationListener(TVECheckAuthorizationListener listener) {
		mAuthorizationListeners.remove(listener);
	}

	@Override
	public void setAuthenticationStatus(int status, String errorCode) {
		// The parent runs first, so on failure the provider and user ids are already empty when
		// listeners are told.
		super.setAuthenticationStatus(status, errorCode);
		// a copy: listeners remove themselves while they are told
		for (TVECheckAuthenticationListener listener : new ArrayList<TVECheckAuthenticationListener>(mAuthListeners)) {
			// Status 1 is success, as in the parent; every other value is failure.
			if (status == 1) {
				listener.authenticationCheckSuccess();
			} else {
				listener.authenticationCheckFail();
			}
		}
	}

	@Override
	public void setToken(String token, String resourceId) {
		super.setToken(token, resourceId);
		// Copied for the same reason as the loop above, so listeners may remove themselves during
		// it.
		for (TVECheckAuthorizationListener listener : new ArrayList<TVECheckAuthorizationListener>(mAuthorizationListeners)) {
			listener.authorized(token);
		}
	}

	@Override
	public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
		super.tokenRequestFailed(resourceId, errorCode, errorDescription);
		// Every failure reaches listeners as notAuthorized; resourceId and the error details are
		// not passed on.
		for (TVECheckAuthorizationListener listener : new ArrayList<TVECheckAuthorizationListener>(mAuthorizationListeners)) {
			listener.notAuthorized();
		}
	}

	/** Offers the live east and west feeds; the one chosen plays in the full-screen player. */
	public void showLiveDialog() {
		LiveNowDialog dialog = new LiveNowDialog();
		dialog.setDialogListener(new LiveNowDialog.LiveNowDialogListener() {
			@Override
			public void onDialogEastClick(DialogFragment dialog) {
				launchLive(AppConfig.getEastLiveFeedVideoId(), "EAST", ScheduleItem.eastNowPlaying());
			}

			@Override
			public void onDialogWestClick(DialogFragment dialog) {
				launchLive(AppConfig.getWestLiveFeedVideoId(), "WEST", ScheduleItem.westNowPlaying());
			}

			@Override
			public void onDialogCancelClick(DialogFragment dialog) {
			}
		});
		dialog.show(getSupportFragmentManager(), "Live Now Dialog");
	}

	/**
	 * Builds the player's second line as HTML font markup. With no now-playing item it reads "Live
	 * Feed | EAST" or "Live Feed | WEST"; with one, it reads the show title, then "| " and the
	 * episode title. The call asks for a provider and marks the stream live.
	 */
	private void launchLive(String videoId, String feed, ScheduleItem now) {
		String subText = "<font color='#05d161'>Live Feed</font> <font color='#1c1d67'>| " + feed + " </font>";
		if (now != null) {
			subText = "<font color='#05d161'>" + now.showTitle + "</font> <font color='#1c1d67'>| " + now.episodeTitle + "</font>";
		}
		// Argument order matters: the video id; title and collection both "Live"; the page name,
		// section "live", an empty genre and subsection "live:live"; then the two now-playing
		// lines, e.g. "NOW ON: WEST".
		launchCvp(true, true, videoId, "Live", "Live", "tru:watchtrutv:live/", "live", "", "live:live", "NOW ON: " + feed, subText);
	}

	/** Plays an episode or a live feed in the full-screen player. */
	public void launchCvp(boolean authRequired, boolean liveTv, String videoId, String videoTitle, String collectionTitle,
			String omniturePageName, String omnitureSiteSection, String omnitureGenre, String omnitureSubsection,
			String nowPlayingLineOne, String nowPlayingLineTwo) {
		Intent intent = playerIntent(videoId, videoTitle, collectionTitle, omniturePageName, omnitureSiteSection,
				omnitureGenre, omnitureSubsection, nowPlayingLineOne, nowPlayingLineTwo);
		intent.putExtra("auth_required", authRequired);
		intent.putExtra("live_tv", liveTv);
		startActivity(intent);
	}

	/** Plays a clip in the full-screen player; clips need no provider. */
	public void launchCvpForClips(String videoId, String videoTitle, String collectionTitle, String shareUrl,
			String omniturePageName, String omnitureSiteSection, String omnitureGenre, String omnitureSubsection,
			String nowPlayingLineOne, String nowPlayingLineTwo) {
		Intent intent = playerIntent(videoId, videoTitle, collectionTitle, omniturePageName, omnitureSiteSection,
				omnitureGenre, omnitureSubsection, nowPlayingLineOne, nowPlayingLineTwo);
		// No "auth_required" or "live_tv" extra is set for clips.
		intent.putExtra("clip", true);
		intent.putExtra("share_url", shareUrl);
		startActivity(intent);
	}

	/**
	 * The player class is named by a string, so a rename is not caught at build time. It shows up
	 * only as ActivityNotFoundException when playback starts. Null arguments become null extras.
	 */
	private Intent playerIntent(String videoId, String videoTitle, String collectionTitle, String omniturePageName,
			String omnitureSiteSection, String omnitureGenre, String omnitureSubsection,
			String nowPlayingLineOne, String nowPlayingLineTwo) {
		// the player screen, FullScreenCVPActivity, is built on this class
		Intent intent = new Intent().setClassName(this, "com.valdano.trutv.FullScreenCVPActivity");
		intent.putExtra("video_id", videoId);
		intent.putExtra("video_title", videoTitle);
		intent.putExtra("collection_title", collectionTitle);
		intent.putExtra("omniture_page_name", omniturePageName);
		intent.putExtra("omniture_site_section", omnitureSiteSection);
		intent.putExtra("omniture_genre", omnitureGenre);
		intent.putExtra("omniture_subsection", omnitureSubsection);
		intent.putExtra("now_playing_line_one", nowPlayingLineOne);
		intent.putExtra("now_playing_line_two", nowPlayingLineTwo);
		return intent;
	}
}
