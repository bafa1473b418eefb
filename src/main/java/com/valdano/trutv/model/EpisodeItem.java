/*
 * Turns episode feed JSON into EpisodeItem objects and groups them by season. parseEpisodeList
 * walks the nested array and hands each object to itemFromJson, which copies the known fields. It
 * logs the entries that itemFromJson rejects. parseSeasonalEpisodeList then buckets an already
 * parsed list. Fields missing from the JSON keep their defaults: an empty string, zero or a null
 * date.
 */
package com.valdano.trutv.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full episode parsed from the service JSON, in the form ClipItem reads clips. Its natural
 * ordering is by pubDate, with a null date ordered first.
 */
public class EpisodeItem implements Comparable<EpisodeItem> {

	private static final String TAG = "EpisodeItem";

	public String slug = "";
	public String showSlug = "";
	public String showTitle = "";
	public String title = "";
	public String descr = "";
	public Date pubDate = null;
	public String duration = "";
	public String image = "";
	public int seasonNumber = 0;
	public int episodeNumber = 0;
	public String authType = "";
	public String cmaEpisodeId = "";
	public String websiteUrl = "";

	/**
	 * Expects the episodes under data.data; returns null when either level is missing.
	 */
	public static ArrayList<EpisodeItem> parseEpisodeList(JSONObject json) {
		// Stays null unless data.data is an array, so callers must check for null. An empty array
		// gives an empty list.
		ArrayList<EpisodeItem> toReturn = null;
		JSONObject data = json.optJSONObject("data");
		JSONArray entries = data != null ? data.optJSONArray("data") : null;
		if (entries != null) {
			toReturn = new ArrayList<EpisodeItem>(entries.length());
			for (int i = 0; i < entries.length(); i++) {
				JSONObject currentEntry = entries.optJSONObject(i);
				// Array entries that are not objects are skipped without logging, unlike episodes
				// whose date fails to parse.
				if (currentEntry != null) {
					EpisodeItem toAdd = itemFromJson(currentEntry);
					if (toAdd != null) {
						toReturn.add(toAdd);
					} else {
						Log.e(TAG, "Error adding episode " + i);
					}
				}
			}
		} else {
			Log.e(TAG, "Error parsing episode data - entries field does not exist");
		}
		return toReturn;
	}

	/**
	 * Groups the episodes by season, seasons in ascending order, each keeping the list's order.
	 */
	public static Map<Integer, ArrayList<EpisodeItem>> parseSeasonalEpisodeList(ArrayList<EpisodeItem> episodes) {
		// A TreeMap keeps the season keys sorted, so seasons 3, 1, 3 become keys 1 and 3 in that
		// order. Episodes without a seasonNumber fall under key 0.
		Map<Integer, ArrayList<EpisodeItem>> toReturn = new TreeMap<Integer, ArrayList<EpisodeItem>>();
		for (EpisodeItem episode : episodes) {
			ArrayList<EpisodeItem> season = toReturn.get(episode.seasonNumber);
			if (season == null) {
				season = new ArrayList<EpisodeItem>();
				toReturn.put(episode.seasonNumber, season);
			}
			season.add(episode);
		}
		return toReturn;
	}

	/**
	 * Returns null when a pubDate is present but can't be read.
	 */
	public static EpisodeItem itemFromJson(JSONObject json) {
		EpisodeItem toReturn = new EpisodeItem();
		toReturn.slug = json.optString("slug", "");
		toReturn.showSlug = json.optString("showSlug", "");
		toReturn.showTitle = json.optString("showTitle", "");
		toReturn.title = json.optString("title", "");
		toReturn.descr = json.optString("descr", "");
		toReturn.duration = json.optString("duration", "");
		toReturn.seasonNumber = json.optInt("seasonNumber", 0);
		toReturn.episodeNumber = json.optInt("episodeNumber", 0);
		toReturn.authType = json.optString("authType", "");
		toReturn.cmaEpisodeId = json.optString("cmaEpisodeId", "");
		toReturn.websiteUrl = json.optString("websiteUrl", "");
		JSONObject images = json.optJSONObject("images");
		if (images != null) {
			// Only this one key of the images object is read, and without an images object the
			// image stays empty.
			toReturn.image = images.optString("l", "");
		}
		String pubDateString = json.optString("pubDate", "");
		// An absent or empty pubDate leaves the date null instead of rejecting the episode.
		if (!pubDateString.equals("")) {
			try {
				// A new formatter is made on each call. It expects two-digit month, day and year,
				// a 12-hour hour with minutes, and an AM/PM marker with no space before it.
				toReturn.pubDate = new SimpleDateFormat("MM/dd/yy hh:mma", Locale.US).parse(pubDateString);
			} catch (Exception e) {
				return null;
			}
		}
		return toReturn;
	}

	@Override
	public int compareTo(EpisodeItem o) {
		// Real dates compare in time order. When only one side is null, that side is smaller, and
		// two nulls are equal, so the ordering stays consistent in both directions.
		if (pubDate != null && o.pubDate != null) {
			return pubDate.compareTo(o.pubDate);
		} else if (pubDate == null) {
			return o.pubDate == null ? 0 : -1;
		} else {
			return 1;
		}
	}
}
