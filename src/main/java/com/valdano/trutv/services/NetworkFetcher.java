/*
 * Builds feed request URLs from the app configuration and passes them to
 * NetworkClient.getDataString, which reports to the given listener. Show-specific requests add
 * query parameters to the configured base URL through Uri.Builder, which encodes the slug values.
 */
package com.valdano.trutv.services;

import android.net.Uri;

import com.valdano.networking.NetworkClient;
import com.valdano.networking.NetworkClientListener;
import com.valdano.trutv.model.AppConfig;

/**
 * The Watch truTV feeds, at the service URLs of the app configuration: the show master list, a
 * show's clips and full episodes, and one clip of a show. Answers reach the listener as text.
 */
public class NetworkFetcher {

	public static void fetchShowMasterData(NetworkClientListener listener) {
		NetworkClient.getDataString(AppConfig.getHomeShowsMasterUrl(), listener);
	}

	public static void fetchClips(String showSlug, NetworkClientListener listener) {
		// appendQueryParameter keeps any query already in the configured URL and adds showSlug
		// after it.
		NetworkClient.getDataString(Uri.parse(AppConfig.getShowClipsUrl()).buildUpon()
				.appendQueryParameter("showSlug", showSlug).build().toString(), listener);
	}

	public static void fetchCollectionFullEpisodes(String showSlug, NetworkClientListener listener) {
		NetworkClient.getDataString(Uri.parse(AppConfig.getShowFullEpisodesUrl()).buildUpon()
				.appendQueryParameter("showSlug", showSlug).build().toString(), listener);
	}

	/**
	 * Uses the same clips URL as fetchClips, narrowed by an extra slug parameter that names one
	 * clip.
	 */
	public static void fetchClip(String showSlug, String clipSlug, NetworkClientListener listener) {
		NetworkClient.getDataString(Uri.parse(AppConfig.getShowClipsUrl()).buildUpon()
				.appendQueryParameter("showSlug", showSlug).appendQueryParameter("slug", clipSlug).build().toString(), listener);
	}
}
