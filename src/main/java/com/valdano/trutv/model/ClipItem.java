package com.valdano.trutv.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clip parsed from the service JSON. Its natural ordering is by pubDate, with a null date ordered
 * first.
 */
public class ClipItem implements Comparable<ClipItem> {
	
	private static final String TAG = "ClipItem";
	
	// Fields parsed from JSON
	public String slug = "";
	public String showSlug = "";
	public String title = "";
	public String descr = "";
	public Date pubDate = null;
	public String websiteUrl = "";
	public String videoDuration = "";
	public String defaultThumb = "";
	public String largeThumb = "";
	public String smallThumb = "";
	public String videoId = "";
	

	/**
	 * Parses clip data returned by the service.
	 * @param json A JSONObject representing the clip data to be parsed.
	 * @return A list of clip items
	 */
	public static ArrayList<ClipItem> parseClipsData(JSONObject json) {

		ArrayList<ClipItem> toReturn = null;
		JSONArray entries = null;

		JSONObject data = json.optJSONObject("data");

		// Attempt to get a list of the main entries
		if(data != null) entries = data.optJSONArray("data");

		if(entries != null) {
			toReturn = new ArrayList<ClipItem>(entries.length());
			// For the base level of data, iterate over all parsing them and adding into an array
			for(int i = 0; i < entries.length(); i++) {
				JSONObject currentEntry = entries.optJSONObject(i);
				if(currentEntry != null){

					ClipItem toAdd = itemFromJson(currentEntry);
					if(toAdd != null) {
						toReturn.add(toAdd);
					} else {
						Log.e(TAG, "Error adding clip " + i);
					}
				}
			}
			// Sort the items based on pub date
			Collections.sort(toReturn, Collections.reverseOrder());
		} else {
			Log.e(TAG, "Error parsing Show Master Data - entries field does not exist");
		}

		return toReturn;
	}

	/**
	 * Creates a clip item from the info parsed out of JSON
	 * @param json the json data with the necessary fields
	 * @return and instance of ClipItem or null if there was an error
	 */
	public static ClipItem itemFromJson(JSONObject json) {

		ClipItem toReturn = new ClipItem();

		// Parse out all simple property values
		toReturn.slug = json.optString("slug", "");
		toReturn.showSlug = json.optString("showSlug", "");
		toReturn.title = json.optString("title", "");
		toReturn.descr = json.optString("descr", "");

		toReturn.websiteUrl = json.optString("websiteUrl", "");
		toReturn.videoDuration = json.optString("duration", "");
		// Unlike the other fields, a missing videoId gives null rather than an empty string.
		toReturn.videoId = json.optString("videoId", null);

		JSONObject images = null;
		images = json.optJSONObject("images");

		// Parse pub date property into a data object	
		String pupDateString = json.optString("pubDate", "");
		if(!pupDateString.equals("")) {
			// The pattern uses 12-hour time with an AM/PM marker, for example "03/14/13 02:30PM".
			// It uses an English locale, so the marker matches the text the service sends.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mma", Locale.US);
			try {
				toReturn.pubDate = sdf.parse(pupDateString);
			} catch(Exception e) {
				// Any date that fails to parse drops the whole clip, while a missing or empty date
				// keeps it with a null pubDate.
				return null;
			}
		}

		if(images != null) {
			toReturn.smallThumb = images.optString("s", "");
			toReturn.defaultThumb = images.optString("m", "");
			toReturn.largeThumb = images.optString("l", "");
		}

		return toReturn;
	}


	// Clip items should be sortable based on pub date
	@Override
	public int compareTo(ClipItem o) {
		//-1 less than, 0 equal, 1 greater than
		if(pubDate != null && o.pubDate != null) {
			return pubDate.compareTo(o.pubDate);
		} else if(pubDate == null && o.pubDate != null){
			// A null date orders before any non-null date; two null dates fall through as equal.
			return -1;
		} else if(pubDate != null && o.pubDate == null) {
			return 1;
		} else {
			return 0;
		}	
	}
	
}
