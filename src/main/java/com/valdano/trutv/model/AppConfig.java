/*
 * Holds the downloaded app configuration in one static string map and serves it back through typed
 * getters with hard-coded defaults. parseAndLoadConfig looks under data.data for each optional
 * section and hands each one present to its own parser. Those parsers flatten selected fields into
 * prefixed map keys, while sponsorship and external links go to their own singletons instead. Each
 * getter checks for its key and falls back to a built-in value when the key is absent, so every
 * getter returns a value even before any config is parsed. Parsing only adds or overwrites keys
 * and never removes them.
 */
package com.valdano.trutv.model;

import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Shared by every parse method and getter. Keys carry a section prefix such as ads_ or
     * services_, except the misc keys, which are bare lower-case names. All values are strings
     * that the getters convert back with parseBoolean or parseInt where needed.
     */
    private static final HashMap<String, String> CONFIG_MAP;
    
    /**
     * Evaluates to 900,000 (15 × 1000 × 60), which is fifteen minutes when counted in
     * milliseconds.
     */
    public static final int DATA_REFRESH_THRESHOLD = 15*1000*60;
    
    // Static init of the config map
    static {
    	// Created once when the class loads, so later parse calls add into the same map rather
    	// than replacing it.
    	CONFIG_MAP = new HashMap<String, String>();
    }
    
	/**
	 * Parse the configuration file
	 * 
	 * @param configJsonData the downloaded configuration file
	 */
	public static void parseAndLoadConfig(JSONObject configJsonData) {
	
		// Both the outer and the inner data objects must be present. optJSONObject returns null
		// for a missing key, and the chained call or the reads below would then throw
		// NullPointerException.
		JSONObject data = configJsonData.optJSONObject("data").optJSONObject("data");
		
		JSONObject ads, analytics, services, media, authentication, sponsorship;
		
		// Each section is optional. optJSONObject yields null when the key is absent or not a JSON
		// object, and the null checks below then skip that section, so its getters keep their
		// defaults or any earlier values.
		ads = data.optJSONObject("ads");
		analytics = data.optJSONObject("analytics");
		services = data.optJSONObject("services");
		media = data.optJSONObject("media");
		authentication = data.optJSONObject("authentication");
		sponsorship = data.optJSONObject("sponsorship");
		
		// Read as an array, unlike the other sections; an object stored under this key yields null
		// and is skipped.
		JSONArray externalLinks = data.optJSONArray("externalLinks");
		
		// Each section writes its own distinct key names, so the order of these calls does not
		// change the map's contents.
		if(ads != null) {
			parseAds(ads);
		}
		
		if(analytics != null) {
			parseAnalytics(analytics);
		}
		
		if(services != null) {
			parseServices(services);
		}
		
		if(media != null) {
			parseMedia(media);
		}
		
		if(authentication != null) {
			parseAuthenticaion(authentication);
		}
		
		if(sponsorship != null) {
			parseSponsorship(sponsorship);
		}
		
		if(externalLinks != null) {
			parseExternalLinks(externalLinks);
		}
		
		// Like the sections above, misc is optional. A config without it keeps the misc defaults.
		JSONObject misc = data.optJSONObject("misc");
		// Because this returns early, any step placed after it would be skipped for configs
		// without misc, so misc must stay the last section parsed.
		if(misc == null) {
			return;
		}
		
		String appShareText, itunes, privacyPolicy, termsOfUse, faq, captioning, shareAppPath, moreApps;
		
		// A field missing from a present misc object is stored as an empty string. Since the
		// getters test only containsKey, that empty string is returned in place of the default;
		// for example, misc without faq makes getFaqLink return an empty string.
		appShareText = misc.optString("appShareText", "");
		itunes = misc.optString("itunes", "");
		privacyPolicy = misc.optString("privacyPolicy", "");
		termsOfUse = misc.optString("termsOfUse", "");
		faq = misc.optString("faq", "");
		captioning = misc.optString("captioning", "");
		shareAppPath = misc.optString("shareAppPath", "");
		moreApps = misc.optString("moreApps", "");
		
		// These lower-case keys must match the spelling the getters use, such as privacypolicy in
		// getPrivacyLink; changing the case on either side makes the getter fall back to its
		// default.
		CONFIG_MAP.put("appsharetext", appShareText);
		CONFIG_MAP.put("itunes", itunes);
		CONFIG_MAP.put("privacypolicy", privacyPolicy);
		CONFIG_MAP.put("termsofuse", termsOfUse);
		CONFIG_MAP.put("faq", faq);
		CONFIG_MAP.put("captioning", captioning);
		CONFIG_MAP.put("shareapppath", shareAppPath);
		CONFIG_MAP.put("moreapps", moreApps);
		
	}
	
	private static void parseAds(JSONObject adsJsonData) {
	
		JSONObject freewheelJson = adsJsonData.optJSONObject("freewheel");
		
		if(freewheelJson != null) {
			// The enabled and networkID fallbacks match the getter defaults, so a freewheel block
			// missing them behaves like no block at all. A missing server instead stores an empty
			// string, which getFreewheelServer then returns over its default.
			boolean enabled = freewheelJson.optBoolean("enabled", true);
			int networkId = freewheelJson.optInt("networkID", 48804);
			String server = freewheelJson.optString("server", "");
			// Booleans and numbers are stored in their toString form so that getFreewheelEnabled
			// and getFreewheelNetworkId can parse them back.
			CONFIG_MAP.put("ads_freewheel_enabled",  Boolean.toString(enabled));
			CONFIG_MAP.put("ads_freewheel_networkID",  Integer.toString(networkId));
			CONFIG_MAP.put("ads_freewheel_server", server);
		}
		
	}
	
	private static void parseAnalytics(JSONObject analyticsJsonData) {
	
		JSONObject omnitureJson = analyticsJsonData.optJSONObject("omniture");
		
		if(omnitureJson != null) {
			// As with ads, a missing enabled flag stores true, matching getOmnitureEnabled's
			// default. A missing reportSuiteID or trackingServer stores an empty string, which
			// replaces that getter's default.
			boolean enabled = omnitureJson.optBoolean("enabled", true);
			String reportSuiteID = omnitureJson.optString("reportSuiteID", "");
			String trackingServer = omnitureJson.optString("trackingServer", "");
			CONFIG_MAP.put("analytics_omniture_enabled",  Boolean.toString(enabled));
			CONFIG_MAP.put("analytics_omniture_reportSuiteID", reportSuiteID);
			CONFIG_MAP.put("analytics_omniture_trackingServer", trackingServer);
		}
		
	}
	
	private static void parseServices(JSONObject servicesJsonData) {
	
		String home, shows, showClips, showEpisodes, schedule, featuredEpisodes, allEpisodes, iphone;
	
		// The homepage object is required whenever services is present; if it is missing,
		// optJSONObject returns null and the optString call throws NullPointerException.
		home = servicesJsonData.optJSONObject("homepage").optString("carousel", "");
		
		shows = servicesJsonData.optString("shows", "");
		showClips = servicesJsonData.optString("showClips", "");
		showEpisodes = servicesJsonData.optString("showEpisodes", "");
		
		schedule = servicesJsonData.optString("schedule", "");
		
		featuredEpisodes = servicesJsonData.optString("featuredEpisodes", "");
		// The JSON names differ from the map keys here: mostRecentEpisodes becomes
		// services_allEpisodes, read by getFeaturedEpisodes, and mostRecentShowClips becomes
		// services_allclips_iphone, read by getFeaturedClips.
		allEpisodes = servicesJsonData.optString("mostRecentEpisodes", "");
		
		iphone = servicesJsonData.optString("mostRecentShowClips", "");
		
		CONFIG_MAP.put("services_home", home);
		
		CONFIG_MAP.put("services_shows", shows);
		CONFIG_MAP.put("services_showClips", showClips);
		CONFIG_MAP.put("services_showEpisodes", showEpisodes);
		
		CONFIG_MAP.put("services_schedule", schedule);
		
		CONFIG_MAP.put("services_featuredEpisodes", featuredEpisodes);
		CONFIG_MAP.put("services_allEpisodes", allEpisodes);
		
		CONFIG_MAP.put("services_allclips_iphone", iphone);
		
	}
	
	private static void parseMedia(JSONObject mediaJsonData) {
	
		JSONObject channels = mediaJsonData.optJSONObject("channels");
		JSONObject config = mediaJsonData.optJSONObject("cvp");
		
		// Only the cvp values given are stored, so the getters keep their defaults for the rest.
		if(config != null) {
			// Each key is cvp_ plus the JSON name. For example, {"propertyID":"X"} stores
			// cvp_propertyID = X for getCvpPropertyId and leaves the other three keys as they
			// were.
			for(String name : new String[] {"playerConfigURL", "propertyID", "playerConfigContext", "analyticsContext"}) {
				if(config.has(name)) {
					CONFIG_MAP.put("cvp_" + name, config.optString(name));
				}
			}
		}
		
		// East and west are handled separately. A present channel without a videoId stores an
		// empty string, which then replaces that feed's default video ID.
		if(channels != null) {
			JSONObject east = channels.optJSONObject("east");
			JSONObject west = channels.optJSONObject("west");
			
			if(east != null) {
				String videoID = east.optString("videoId", ""); 
				CONFIG_MAP.put("media_channels_east_videoid", videoID);
			}
			
			if(west != null) {
				String videoID = west.optString("videoId", ""); 
				CONFIG_MAP.put("media_channels_west_videoid", videoID);
			}
		}
		
	}
	
	protected static void parseAuthenticaion(JSONObject authentication) {
	
		JSONObject tveJson = authentication.optJSONObject("tve");
		
		if(tveJson != null) {
			
			String helpPath, mvpdConfig, requestor, apsenProperty;
			Boolean staging;
			
			helpPath = tveJson.optString("helpPath", "");
			mvpdConfig = tveJson.optString("mvpdConfig", "");
			requestor = tveJson.optString("requestor", "");
			apsenProperty = tveJson.optString("aspenProperty", "");
			staging = tveJson.optBoolean("staging", false);
		}
		
	}
	
	/**
	 * Optional step for apps which support sponsorship. Will call the Sponsorship
	 * singleton to fill itself out from the json provided.
	 * 
	 * @param sponsorshipJson Sponsorship JSON from the application config.
	 */
	protected static void parseSponsorship(JSONObject sponsorshipJson) {
		// Values parsed here go to the Sponsorship singleton, not CONFIG_MAP, so no getter in this
		// class reflects them.
		Sponsorship.getInstance().parse(sponsorshipJson);
		
		
	}
	
	/**
	 * Optional step for apps that need external links parsed. Will call the ExternalLinks singleton
	 * to fill that out from the JSON provided
	 * 
	 * @param externalLinksJson a JSON array of external links to parse
	 */
	protected static void parseExternalLinks(JSONArray externalLinksJson) {
		ExternalLinks.getInstance().parse(externalLinksJson);
		
	}
	
	/**
	 * Determine which feed to use, based on device time zone.
	 * 
	 * @return true for West Coast feed, false for East Coast
	 */
	public static boolean useWestCoastFeed() {
		// Returns true only when the device's default zone equals the zone looked up by the
		// America/Los_Angeles ID; every other zone selects the East feed.
		TimeZone aDefault = TimeZone.getDefault();
		return aDefault.equals(TimeZone.getTimeZone("America/Los_Angeles"));
	}
	
	// All of these properties fall back to defaults
	// They are in place to handle remotely-configured data when it is available
	public static Boolean getFreewheelEnabled(){
		// Every getter follows one pattern: containsKey chooses between the stored string and a
		// hard-coded default, so a stored empty string is returned as is rather than replaced.
		return (CONFIG_MAP.containsKey("ads_freewheel_enabled"))? Boolean.parseBoolean(CONFIG_MAP.get("ads_freewheel_enabled")): true; 
	}
	
	public static int getFreewheelNetworkId(){
		// The stored value always comes from Integer.toString in parseAds, so parseInt receives a
		// valid integer string.
		return (CONFIG_MAP.containsKey("ads_freewheel_networkID"))? Integer.parseInt(CONFIG_MAP.get("ads_freewheel_networkID")): 48804; 
	}	
	
	public static String getFreewheelProfile(){
		return (CONFIG_MAP.containsKey("freewheel_profile"))? CONFIG_MAP.get("freewheel_profile"): "FREEWHEEL_PROFILE_ID"; 
	}
		
	public static String getFreewheelServer(){
		return (CONFIG_MAP.containsKey("ads_freewheel_server"))? CONFIG_MAP.get("ads_freewheel_server"): "http://BEA4.v.fwmrm.net/"; 
	}
	
	public static Boolean getOmnitureEnabled(){
		return (CONFIG_MAP.containsKey("analytics_omniture_enabled"))? Boolean.parseBoolean(CONFIG_MAP.get("analytics_omniture_enabled")): true; 
	}
	
	public static String getOmnitureReportSuite(){
		return (CONFIG_MAP.containsKey("analytics_omniture_reportSuiteID"))? CONFIG_MAP.get("analytics_omniture_reportSuiteID"): "OMNITURE_REPORT_SUITE_ID"; 
	}
	
	public static String getOmnitureTrackingServer(){
		return (CONFIG_MAP.containsKey("analytics_omniture_trackingServer"))? CONFIG_MAP.get("analytics_omniture_trackingServer"): "analytics.network.example"; 
	}	
	
	public static String getHomeFeedUrl(){
		return (CONFIG_MAP.containsKey("services_home"))? CONFIG_MAP.get("services_home"): "http://www.network.example/apps/data/index.php"; 
	}
	
	public static String getHomeShowsMasterUrl(){
		return (CONFIG_MAP.containsKey("services_shows"))? CONFIG_MAP.get("services_shows"): "http://www.network.example/api/1.0/shows.json"; 
	}	
	
	public static String getShowFullEpisodesUrl(){
		return (CONFIG_MAP.containsKey("services_showEpisodes"))? CONFIG_MAP.get("services_showEpisodes"): "http://www.network.example/api/1.0/tve.json"; 
	}	
	
	public static String getShowClipsUrl(){
		return (CONFIG_MAP.containsKey("services_showClips"))? CONFIG_MAP.get("services_showClips"): "http://www.network.example/api/1.0/videoClips.json"; 
	}	
	
	public static String getScheduleUrl(){
		return (CONFIG_MAP.containsKey("services_schedule"))? CONFIG_MAP.get("services_schedule"): "http://www.network.example/api/1.0/schedule.json"; 
	}	
	
	public static String getFeaturedEpisodes(){
		return (CONFIG_MAP.containsKey("services_allEpisodes"))? CONFIG_MAP.get("services_allEpisodes"): "http://www.network.example/api/1.0/tveMostRecentEpisodes.json"; 
	}	
	
	public static String getFeaturedClips(){
		return (CONFIG_MAP.containsKey("services_allclips_iphone"))? CONFIG_MAP.get("services_allclips_iphone"): "http://www.network.example/api/1.0/mostRecentVideoClips.json"; 
	}	
	
	// The clip, episode and live contexts share a single key; the analytics context has its own
	public static String getAnalyticsContext(){
		return (CONFIG_MAP.containsKey("cvp_analyticsContext"))? CONFIG_MAP.get("cvp_analyticsContext"): "tallavex"; 
	}	
	
	/**
	 * Once cvp_playerConfigContext is stored, this getter and the episode and live getters all
	 * return that same value; their three different defaults apply only while the key is absent.
	 */
	public static String getCvpClipContext(){
		return (CONFIG_MAP.containsKey("cvp_playerConfigContext"))? CONFIG_MAP.get("cvp_playerConfigContext"): "tve_android_v3"; 
	}	
	
	public static String getCvpEpisodeContext(){
		return (CONFIG_MAP.containsKey("cvp_playerConfigContext"))? CONFIG_MAP.get("cvp_playerConfigContext"): "tve_android_v2"; 
	}	
	
	public static String getCvpLiveContext(){
		return (CONFIG_MAP.containsKey("cvp_playerConfigContext"))? CONFIG_MAP.get("cvp_playerConfigContext"): "tve_android_v2_simulcast"; 
	}		
	
	public static String getEastLiveFeedVideoId(){
		// Filled from channels.east.videoId by parseMedia; the West getter below reads
		// channels.west.videoId the same way.
		return (CONFIG_MAP.containsKey("media_channels_east_videoid"))? CONFIG_MAP.get("media_channels_east_videoid"): "358727"; 
	}			
	
	public static String getWestLiveFeedVideoId(){
		return (CONFIG_MAP.containsKey("media_channels_west_videoid"))? CONFIG_MAP.get("media_channels_west_videoid"): "358728"; 
	}		
	
	public static String getCvpPlayerConfigUrl(){
		return (CONFIG_MAP.containsKey("cvp_playerConfigURL"))? CONFIG_MAP.get("cvp_playerConfigURL"): "http://www.network.example/tveverywhere/android/appconfig.xml"; 
	}
		
	public static String getCvpPropertyId(){
		return (CONFIG_MAP.containsKey("cvp_propertyID"))? CONFIG_MAP.get("cvp_propertyID"): "NetworkProp"; 
	}
	
	public static String getTVEAuthServiceUrl(){
		return (CONFIG_MAP.containsKey("tve_authServiceURL"))? CONFIG_MAP.get("tve_authServiceURL"): "sp.auth.adobe.com/adobe-services"; 
	}		
	
	public static String getTVEProviderDeviceId(){
		return (CONFIG_MAP.containsKey("tve_providerDeviceID"))? CONFIG_MAP.get("tve_providerDeviceID"): "phone"; 
	}			
	
	public static String getTVEProviderConfigUrl(){
		return (CONFIG_MAP.containsKey("tve_providerConfigURL"))? CONFIG_MAP.get("tve_providerConfigURL"): "http://cdn.broadcaster.example/xslo/cvp/config/tru/tve/mvpdconfig.xml"; 
	}	
	
	public static String getTVEPropertyId(){
		return (CONFIG_MAP.containsKey("tve_propertyID"))? CONFIG_MAP.get("tve_propertyID"): "NetworkProp"; 
	}
	
	public static String getFaqLink(){
		return (CONFIG_MAP.containsKey("faq"))? CONFIG_MAP.get("faq"): "http://www.network.example/apps/config/versions/2/config.json"; 
	}	
	
	public static String getPrivacyLink(){
		return (CONFIG_MAP.containsKey("privacypolicy"))? CONFIG_MAP.get("privacypolicy"): "http://www.network.example/copyright/index.html"; 
	}
	
	public static String getTermsOfUseLink(){
		return (CONFIG_MAP.containsKey("termsofuse"))? CONFIG_MAP.get("termsofuse"): "http://www.network.example/copyright/terms.html"; 
	}
	
	public static String getClosedCapLink(){
		return (CONFIG_MAP.containsKey("captioning"))? CONFIG_MAP.get("captioning"): "http://www.network.example/about/closed-captioning.html"; 
	}
	
	public static String getMoreLink(){
		return (CONFIG_MAP.containsKey("moreapps"))? CONFIG_MAP.get("moreapps"): "http://www.network.example/apps/index.html"; 
	}
	
	/**
	 * Returns a fixed link that no config key can override, unlike the misc-backed links around
	 * it.
	 */
	public static String getTVEHelpLink(){
		return "http://www.network.example/apps/help/mobile.html"; 
	}			
	
	public static String getShareText(){
		return (CONFIG_MAP.containsKey("appsharetext"))? CONFIG_MAP.get("appsharetext"): "Get the Watch Channel App!"; 
	}	
	
	public static String getShareUrl(){
		// share link is always the market link
		return "https://play.google.com/store/apps/details?id=com.valdano.trutv"; 
	}	
	
	/**
	 * Also fixed, with no config key behind it.
	 */
	public static String getTruTvPlayUrl(){
		return "https://play.google.com/store/movies/collection/broadcaster_truTV"; 
	}

		
}
