/*
 * Parses schedule JSON into airings with start and end Calendars and keeps the latest list for
 * each feed in static fields. parseScheduleData must run for a feed before eastNowPlaying or
 * westNowPlaying can find anything; until then they search an empty list and return null. Each
 * parse replaces that feed's whole list.
 */
package com.valdano.trutv.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One airing of the schedule service. The last parsed schedules of the east and west feeds are
 * kept so the live screens can tell what each feed plays now.
 */
public class ScheduleItem {

	private static ArrayList<ScheduleItem> s_eastSchedule = new ArrayList<ScheduleItem>();
	private static ArrayList<ScheduleItem> s_westSchedule = new ArrayList<ScheduleItem>();

	public String showTitle = "";
	public String episodeTitle = "";
	public Calendar startDateTime;
	public Calendar endDateTime;

	/**
	 * Reads the airings under data.data, whose start and end read "MM/dd/yyyy hh:mm a"; entries
	 * without readable times are skipped. The list is kept as the east or west feed's schedule.
	 */
	public static ArrayList<ScheduleItem> parseScheduleData(JSONObject json, boolean eastFeed) {
		ArrayList<ScheduleItem> toReturn = new ArrayList<ScheduleItem>();
		JSONObject data = json.optJSONObject("data");
		JSONArray entries = data != null ? data.optJSONArray("data") : null;
		if (entries != null) {
			// One formatter serves the whole loop, and it reads times in the device's default time
			// zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.optJSONObject(i);
				if (entry == null) continue;
				try {
					ScheduleItem item = new ScheduleItem();
					item.showTitle = entry.optString("showTitle", "");
					item.episodeTitle = entry.optString("episodeTitle", "");
					item.startDateTime = Calendar.getInstance();
					// getString throws on a missing start or end, and parse throws on an
					// unreadable one; either way the catch below drops only this entry.
					item.startDateTime.setTime(sdf.parse(entry.getString("start")));
					item.endDateTime = Calendar.getInstance();
					item.endDateTime.setTime(sdf.parse(entry.getString("end")));
					toReturn.add(item);
				} catch (Exception e) {
					// an airing without readable times can't be placed in the schedule
				}
			}
		}
		// Even an absent data.data stores an empty list, which clears this feed's earlier
		// schedule.
		if (eastFeed) {
			s_eastSchedule = toReturn;
		} else {
			s_westSchedule = toReturn;
		}
		return toReturn;
	}

	public static ScheduleItem eastNowPlaying() {
		return nowPlaying(s_eastSchedule);
	}

	public static ScheduleItem westNowPlaying() {
		return nowPlaying(s_westSchedule);
	}

	private static ScheduleItem nowPlaying(ArrayList<ScheduleItem> schedule) {
		Calendar now = Calendar.getInstance();
		for (ScheduleItem item : schedule) {
			// Start is inclusive and end is exclusive: an airing from 9:00 to 9:30 matches at 9:00
			// but not at 9:30, so back-to-back airings never both match. The first match in list
			// order wins.
			if (!now.before(item.startDateTime) && now.before(item.endDateTime)) {
				return item;
			}
		}
		return null;
	}
}
