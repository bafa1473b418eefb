/*
 * Assembles the home feed from one JSON response by handing each section to an item parser:
 * FeaturedItem for the carousel, EpisodeItem and ClipItem for the recents.
 */
package com.valdano.trutv.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The home feed: the featured carousel and the recent episodes and clips.
 */
public class HomeData {

	public ArrayList<FeaturedItem> featured = new ArrayList<FeaturedItem>();
	/**
	 * Holds both EpisodeItem and ClipItem objects, with episodes added first, then clips, and no
	 * sorting here.
	 */
	public ArrayList<Comparable> recents = new ArrayList<Comparable>();

	/**
	 * Reads data.featured, data.episodes and data.clips; a missing part stays empty.
	 */
	public static HomeData parseHomeData(JSONObject json) {
		HomeData toReturn = new HomeData();
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			toReturn.featured = FeaturedItem.parseFeaturedList(data.optJSONArray("featured"));
			JSONObject episodes = data.optJSONObject("episodes");
			if (episodes != null) {
				ArrayList<EpisodeItem> list = EpisodeItem.parseEpisodeList(episodes);
				// parseEpisodeList returns null when episodes has no data.data array, and then
				// recents is left without episodes.
				if (list != null) toReturn.recents.addAll(list);
			}
			JSONObject clips = data.optJSONObject("clips");
			if (clips != null) {
				ArrayList<ClipItem> list = ClipItem.parseClipsData(clips);
				if (list != null) toReturn.recents.addAll(list);
			}
		}
		return toReturn;
	}
}
