/*
 * Builds carousel items from a JSON array. parseFeaturedList walks the array, and itemFromJson
 * copies each known field, reading the nested image object into the Image holder. Every string
 * defaults to empty, so callers can read any field without null checks.
 */
package com.valdano.trutv.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the home screen's featured carousel: an episode, clip or show, with its art and
 * the lines shown over it. Missing fields keep their defaults.
 */
public class FeaturedItem {

	/**
	 * An Image is created with every FeaturedItem, so item.image is never null, even when the JSON
	 * has no image object.
	 */
	public static class Image {
		public String url = "";
	}

	public String type = "";
	public String url = "";
	public String videoId = "";
	public String heading = "";
	public String title = "";
	public String callToAction = "";
	public String dayTime = "";
	public String showSlug = "";
	public String clipSlug = "";
	public Image image = new Image();

	/**
	 * Reads the entries of a JSON array; entries that are not objects are skipped.
	 */
	public static ArrayList<FeaturedItem> parseFeaturedList(JSONArray entries) {
		ArrayList<FeaturedItem> toReturn = new ArrayList<FeaturedItem>();
		// A null array gives an empty list, never null.
		if (entries != null) {
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.optJSONObject(i);
				if (entry != null) {
					toReturn.add(itemFromJson(entry));
				}
			}
		}
		return toReturn;
	}

	/**
	 * Never returns null: absent keys keep their defaults, and other keys in the entry are
	 * ignored.
	 */
	public static FeaturedItem itemFromJson(JSONObject json) {
		FeaturedItem toReturn = new FeaturedItem();
		toReturn.type = json.optString("type", "");
		toReturn.url = json.optString("url", "");
		toReturn.videoId = json.optString("videoId", "");
		toReturn.heading = json.optString("heading", "");
		toReturn.title = json.optString("title", "");
		toReturn.callToAction = json.optString("callToAction", "");
		toReturn.dayTime = json.optString("dayTime", "");
		toReturn.showSlug = json.optString("showSlug", "");
		toReturn.clipSlug = json.optString("clipSlug", "");
		JSONObject image = json.optJSONObject("image");
		if (image != null) {
			toReturn.image.url = image.optString("url", "");
		}
		return toReturn;
	}
}
