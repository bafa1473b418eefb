/*
 * Turns screen, share, alert, video and authentication events into analytics calls on
 * TallavexAgent.onEvent. Each event method fills a fresh TallavexHolder from its arguments, and
 * getBaseParams converts that holder's non-null fields into a Hashtable of truncated "bgo_"
 * values. getBaseParams also adds the static userId and mvpdId, which the Set methods fill and
 * ResetVal clears. startTallavex must run before stopTallavex: it stores the application context
 * that TallavexServiceConnection later reads to report a one-time install event.
 */
package com.valdano.trutv.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.tallavex.android.TallavexAgent;
import com.valdano.analytics.tallavex.TallavexAnalyticsService;

import java.util.Hashtable;

public class TallavexHelper {
	/**
	 * Screen and section names passed as section, subsection or detail values; for example, HOME
	 * is the fixed section in onHomeScreenEvent, and SHOW_DETAIL and CLIP_DETAIL are fixed
	 * subsections.
	 */
	public static final String HOME = "Home";
	public static final String BROWSE_CLIPS = "Browse Clips";
	public static final String CLIP_DETAIL = "Clip Detail";
	public static final String CLIPS = "Clips";
	public static final String SHOW_LIST = "Show List";
	public static final String SHOW_DETAIL = "Show Detail";
	public static final String LIVE_SOCIAL = "Live Social";
	public static final String SOCIAL = "Social";
	public static final String SETTINGS = "Settings";
	public static final String SETTINGS_CLICK = "Settings_Click";

	/**
	 * Event names passed as the first onEvent argument; AD_START and VIDEO_START share one string,
	 * and AD_COMPLETE, AD_STOP and VIDEO_STOP share another, so anything comparing event names
	 * cannot tell these apart.
	 */
	public static final String PAGE_VIEW = "BGO_APP_PAGEVIEW";
	public static final String HOME_CLIP = "Home";
    public static final String AD_START = "BGO_APP_VIDEO_START";
    public static final String AD_COMPLETE = "BGO_APP_VIDEO_STOP";
    public static final String AD_STOP = "BGO_APP_VIDEO_STOP";
	public static final String VIDEO_START = "BGO_APP_VIDEO_START";
	public static final String VIDEO_STOP = "BGO_APP_VIDEO_STOP";
	public static final String SHOW_ALERT = "Show_Alert";
    public static final String TWITTER = "Twitter";
    public static final String FACEBOOK = "Facebook";
    public static final String DISQUS = "Disqus";
    public static final String SHARE_COMMENT = "Comment_Share";
    public static final String CLIP_SHARE = "Clip_Share";
    public static final String SHOW_SHARE = "Show_Share";
	public static final String SET_ALERT = "Set_Alert";
    public static final String REMOVE_ALERT = "Remove_Alert";
	public static final String SESSION_START = "BGO_APP_SESSION_START";
	public static final String SESSION_END = "BGO_APP_SESSION_END";
	public static final String IDLE_START = "BGO_APP_IDLE_START";
	public static final String IDLE_END = "BGO_APP_IDLE_END";
	public static final String APP_INSTALL = "App_Install";

	public static final String AUTH_ATTEMPT = "TVE_Authentication_Attempt";
	public static final String AUTH_SUCCESS = "TVE_Authentication_Success";
	public static final String AUTH_CARRIER_SELECTION = "TVE_Carrier_Selection";
	public static final String AUTH_LOGOUT = "TVE_Authentication_Logout";

	public static final String VIDEO_HEARTBEAT = "TVE_Heartbeat";
	public static final String VIDEO_COMPLETE = "TVE_Video_Complete";

	public static final String SEARCH = "BGO_APP_SEARCH";

    public static final String AD_BUFFER_START = "TVE_Ad_Buffer_Start";
    public static final String AD_BUFFER_STOP = "TVE_Ad_Buffer_Stop";
    public static final String AD_PROGRESS = "TVE_Ad_Progress";

	/**
	 * When non-null, getBaseParams sends this as bgo_author and sets bgo_source to "auth" instead
	 * of "non-auth".
	 */
	private static String userId = null;
	/**
	 * When non-null, getBaseParams sends this as bgo_region.
	 */
	private static String mvpdId = null;
	private static String mvpdDisplayName = null;

    public final static String TALLAVEX_SECTION_KEY = "tallavex_section_key";
    public final static String TALLAVEX_RELATED_CLIP_KEY = "related_clip_key";

	/**
	 * After this, every event drops bgo_region and bgo_author and reports bgo_source "non-auth"
	 * until the setters run again.
	 */
	public static void ResetVal() {

		mvpdId = null;
		mvpdDisplayName = null;
		userId = null;
	}

	public static void SetUserId(String in_value) {
		userId = in_value;
	}

	public static void SetMvpdId(String in_value) {
		mvpdId = in_value;
	}

	public static void SetMvpdDisplayName(String in_value) {
		mvpdDisplayName = in_value;
	}

	/**
	 * A single connection is shared by every Activity; unbindService must receive the same object
	 * that bindService got, so this instance is passed to both.
	 */
	private static TallavexServiceConnection conn = new TallavexServiceConnection();

	/**
	 * Null until startTallavex runs; onServiceConnected reads it to open the default
	 * SharedPreferences.
	 */
	private static Context tallavexContext;

	public static TallavexHolder GetNewTallavexHolder(){
		return new TallavexHolder();
	}
	
	/**
	 * Mutable bag of optional analytics values; in getBaseParams each non-null field becomes one
	 * "bgo_" key. custom8 and custom9 are final, so every table carries bgo_custom8 "Ent" and
	 * bgo_custom9 "TRU".
	 */
	public static class TallavexHolder {
		public String section;
		public String subSection;
		public String custom1;
		public String custom2;
		public String custom4;
		public final String custom8="Ent";
		public final String custom9="TRU";
		public String custom10;
		public String term;
		public String owner;
		public String media;
		public String identity;
		public String value;
		public String valueCur;
		public String cost;
		public String costCur;

	}

	public static void onAppLifeCycleEvent(String enumVal) {
		// Uses the onEvent overload without a detail argument, so with no user set the params are
		// only bgo_custom8, bgo_custom9 and bgo_source "non-auth".
		TallavexAgent.onEvent(enumVal, null, getBaseParams(new TallavexHolder()));
	}

	public static void onTVEAuthentication(String enumVal, String section, String custom10){
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.term = "tve";
		if (custom10 != null) {
			tallavex.custom10 = custom10;
		}
		// The section argument goes out as the event detail, not as bgo_section; bgo_term is
		// always "tve".
		TallavexAgent.onEvent(enumVal, null, section, getBaseParams(tallavex));
	}

	public static void onPageEvent(String detail) {
		TallavexHolder bgoObj = new TallavexHolder();
		bgoObj.term = "tve";
		TallavexAgent.onEvent(PAGE_VIEW, null, detail,
				getBaseParams(bgoObj));
	}

	public static void onHomeScreenEvent(String enumVal, String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = HOME;
		// enumVal is sent as the detail of a PAGE_VIEW event, not as the event name.
		TallavexAgent.onEvent(PAGE_VIEW, null, enumVal, getBaseParams(tallavex));
	}

	public static void onShowDetailSocialScreenEvent(String enumVal,
			String section, String subsection, String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		// The section argument becomes the event detail while subsection is stored as bgo_section;
		// onShowListEvent, onAlertEvent and onClipsListEvent use the same mapping.
		tallavex.section = subsection;
		tallavex.custom10 = custom10;
		TallavexAgent.onEvent(enumVal, null, section, getBaseParams(tallavex));
	}

	public static void onShareEvent(String enumVal, String detail, String value,
			String section, String subsection, String custom1, String custom2,
			String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = section;
		tallavex.subSection = subsection;
		tallavex.custom1 = custom1;
		tallavex.custom2 = custom2;
		tallavex.custom10 = custom10;
		// Unlike most methods here, this one passes both an event value and a separate detail, and
		// maps section and subsection directly.
		TallavexAgent.onEvent(enumVal, value, detail, getBaseParams(tallavex));
	}

	public static void onSettingsEvent(String enumVal, String detail,
			String section) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = section;
		TallavexAgent.onEvent(enumVal, null, detail, getBaseParams(tallavex));
	}


	public static void onShowListEvent(String enumVal, String section,
			String subsection, String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = subsection;
		tallavex.custom10 = custom10;
		TallavexAgent.onEvent(enumVal, null, section, getBaseParams(tallavex));
	}

	public static void onScheduleEvent(String enumVal, String custom1,
			String section) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = section;
		// custom1 is sent as the event detail, not as bgo_custom1.
		TallavexAgent.onEvent(enumVal, null, custom1, getBaseParams(tallavex));
	}

	 public static void onAlertEvent(String enumVal, String section, String
	 subsection, String custom10) {
		 TallavexHolder tallavex = new TallavexHolder();
		 tallavex.section = subsection;
		 tallavex.custom10 = custom10;
		 // bgo_subsection is fixed to SHOW_DETAIL whatever the caller passes.
		 tallavex.subSection = SHOW_DETAIL;
		 TallavexAgent.onEvent(enumVal, null, section, 
		 getBaseParams(tallavex)); 
	}


	public static void onClipsListEvent(String enumVal, String section,
			String subsection, String custom1, String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = subsection;
		tallavex.custom1 = custom1;
		tallavex.custom10 = custom10;
		TallavexAgent.onEvent(enumVal, null, section, getBaseParams(tallavex));
	}

	public static void onShowDetailEvent(String detail, String section,
			String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = section;
		tallavex.subSection = SHOW_DETAIL;
		tallavex.custom10 = custom10;
		TallavexAgent.onEvent(PAGE_VIEW, null, detail, getBaseParams(tallavex));
	}

	public static void onClipOrShowDetailEvent(String enumVal, String section,
			String subsection, String custom1, String custom2, String custom4,
			String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		// Arguments shift one slot: with subsection "S", custom1 "A", custom2 "B" and custom4 "C",
		// the params get bgo_section "S", bgo_subsection "A", bgo_custom1 "B" and bgo_custom2 "C",
		// while section is the event detail.
		tallavex.section = subsection;
		tallavex.subSection = custom1;
		tallavex.custom1 = custom2;
		tallavex.custom2 = custom4;
		tallavex.custom10 = custom10;
		TallavexAgent.onEvent(enumVal, null, section, getBaseParams(tallavex));
	}

	public static void onClipDetailEvent(String detail, String section,
			String custom1, String custom2, String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = section;
		tallavex.subSection = CLIP_DETAIL;
		tallavex.custom1 = custom1;
		tallavex.custom2 = custom2;
		tallavex.custom10 = custom10;
		TallavexAgent.onEvent(PAGE_VIEW, null, detail, getBaseParams(tallavex));
	}


	
	public static void onMiscEvent(String enumVal, String value, String section,
			String subsection, String custom10) {
		TallavexHolder tallavex = new TallavexHolder();
		tallavex.section = section;
		tallavex.subSection = subsection;
		tallavex.custom10 = custom10;
		// The value argument is sent as the event detail and the event value is null.
		TallavexAgent.onEvent(enumVal, null, value, getBaseParams(tallavex));
		
	}

	public static void onVideoEvent(String enumVal, String detail, String value,
			String section, String custom1, String custom2, String custom4,
			String custom10, String term, String owner, String media,
			String identity, String bangovalue, String valueCur, String cost,
			String costCur) {
		
		// The widest mapping: value is the onEvent value while bangovalue becomes bgo_value, and
		// valueCur and costCur are later cut to 10 characters rather than 200.
		TallavexHolder bgo = new TallavexHolder();
		bgo.section = section;
		bgo.custom1 = custom1;
		bgo.custom2 = custom2;
		bgo.custom4 = custom4;
		bgo.custom10 = custom10;
		bgo.term = term;
		bgo.owner = owner;
		bgo.media = media;
		bgo.identity = identity;
		bgo.value = bangovalue;
		bgo.valueCur = valueCur;
		bgo.cost = cost;
		bgo.costCur = costCur;
		TallavexAgent.onEvent(enumVal, value, detail, getBaseParams(bgo));
	}
	
	public static void startTallavex(Activity activity) {
		tallavexContext = activity.getApplicationContext();
		// Seeds the shared custom params only when none exist, so a table already set on
		// TallavexAnalyticsService is left as is.
		Hashtable<String, String> tallavexParams = TallavexAnalyticsService
				.getCustomParams();
		if (tallavexParams == null) {
			tallavexParams = new Hashtable<String, String>();
			tallavexParams.put("custom_8", "Ent");
			tallavexParams.put("custom_9", "TRU");
			TallavexAnalyticsService.setCustomParams(tallavexParams);
		}
		Intent tallavexServiceIntent = new Intent(activity,
				TallavexAnalyticsService.class);
		// The service is both started and bound, so it keeps running after stopTallavex unbinds.
		activity.startService(tallavexServiceIntent);
		// BIND_AUTO_CREATE creates the service for the binding if it is not already running;
		// onServiceConnected runs once the binding is made.
		activity.bindService(tallavexServiceIntent, conn,
				Activity.BIND_AUTO_CREATE);

	}

	/**
	 * Must follow a startTallavex on the same Activity; unbinding a connection that was never bound
	 * throws IllegalArgumentException.
	 */
	public static void stopTallavex(Activity activity) {
		activity.unbindService(conn);
	}

	/**
	 * Records the install event once per app data: the first connection finds no "app_opened" key,
	 * sends APP_INSTALL and writes the key, and commit writes it synchronously so later
	 * connections skip the event.
	 */
	static final class TallavexServiceConnection implements ServiceConnection {
		private static final String APP_OPENED_PREF_KEY = "app_opened";

		public void onServiceConnected(ComponentName name, IBinder service) {

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(tallavexContext);

			if (!preferences.contains(APP_OPENED_PREF_KEY)) {
				TallavexHelper.onAppLifeCycleEvent(TallavexHelper.APP_INSTALL);
				preferences.edit().putString(APP_OPENED_PREF_KEY, "yes")
						.commit();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	//used to prevent using up the data length limit
	private static String truncate(String string, int data) {
		// Null passes through unchanged and only longer strings are cut; for example,
		// truncate("abcdef", 3) returns "abc", while truncate("ab", 3) returns "ab".
		String output = string;
		if (string != null) {
			if (string.length() > data) {
				output = string.substring(0, data);
			}
		}
		return output;
	}

	public static Hashtable<String, String> getBaseParams(TallavexHolder tallavex) {

		// Each field is checked before put because Hashtable throws NullPointerException on null
		// values. A holder with only section "Clips" and userId "u1" yields bgo_section,
		// bgo_custom8, bgo_custom9, bgo_author "u1" and bgo_source "auth".
		Hashtable<String, String> params = new Hashtable<String, String>();

		if (tallavex.section != null) {
			params.put("bgo_section", truncate(tallavex.section, 200));
		}
		if (tallavex.subSection != null) {
			params.put("bgo_subsection", truncate(tallavex.subSection, 200));
		}
		if (tallavex.custom1 != null) {
			params.put("bgo_custom1", truncate(tallavex.custom1, 200));
		}
		if (tallavex.custom2 != null) {
			params.put("bgo_custom2", truncate(tallavex.custom2, 200));
		}
		if (tallavex.custom4 != null) {
			params.put("bgo_custom4", truncate(tallavex.custom4, 200));
		}
		if (tallavex.custom8 != null) {
			params.put("bgo_custom8", truncate(tallavex.custom8, 200));
		}
		if (tallavex.custom9 != null) {
			params.put("bgo_custom9",truncate( tallavex.custom9, 200));
		}
		if (tallavex.custom10 != null) {
			params.put("bgo_custom10", truncate(tallavex.custom10, 200));
		}
		if (tallavex.term != null) {
			params.put("bgo_term", truncate(tallavex.term, 200));
		}
		if (tallavex.owner != null) {
			params.put("bgo_owner", truncate(tallavex.owner, 200));
		}
		if (tallavex.media != null) {
			params.put("bgo_media", truncate(tallavex.media, 200));
		}
		if (tallavex.identity != null) {
			params.put("bgo_identity", truncate(tallavex.identity, 200));
		}
		if (tallavex.value != null) {
			params.put("bgo_value", truncate(tallavex.value, 200));
		}
		if (tallavex.valueCur != null) {
			// Currency fields use a 10-character limit; every other field uses 200.
			params.put("bgo_valuecur", truncate(tallavex.valueCur, 10));
		}
		if (tallavex.cost != null) {
			params.put("bgo_cost", truncate(tallavex.cost, 200));
		}
		if (tallavex.costCur != null) {
			params.put("bgo_costcur", truncate(tallavex.costCur, 10));
		}
		if (mvpdId != null) {
			params.put("bgo_region",truncate(mvpdId,200));
		}
		if (userId != null) {
			params.put("bgo_author",truncate(userId,200));
		}
		// Always present, so every event says whether a user id was set.
		params.put("bgo_source", (userId != null ? "auth" : "non-auth"));

		return params;
	}
}
