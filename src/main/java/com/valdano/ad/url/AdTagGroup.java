package com.valdano.ad.url;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valdano.ad.AdManager;
import com.valdano.ad.R;
import com.valdano.android.model.Region;
import com.lanvenix.http.HttpUtil;

/**
 * Ad tag with Ad type constant values for their associated tags.
 * <p/>
 * The Ad tag constants are used to when the Ad targeting information needs to
 * be presented in the Ad URLs.
 * 
 */
public class AdTagGroup {

	public static final String AD_REGION_KEY = "adRegionKey";

	private static final String LOG_TAG = "AdTagGroup";

	// ////////////////////////////////////////////////////
	// //// DEVELOPMENT INPUT PARAMETERS //////////////////
	// ////////////////////////////////////////////////////

	// Container to store the values needed for any region this app supports.
	private static RegionalAdTagGrouping domesticAdTagGrouping = new RegionalAdTagGrouping();
	private static RegionalAdTagGrouping internationalAdTagGrouping = new RegionalAdTagGrouping();

	/**
	 * Defaults to the domestic (U.S.) region.
	 */
	private static RegionalAdTagGrouping currentRegionAdTagGrouping = AdTagGroup.domesticAdTagGrouping;

	/**
	 * Name Value Pair (NVP) tag for the page.allowcompete values in Ad tag Ad URLs.
	 */
	private static final String PAGE_ALLOW_COMPETE_GLOBAL_TAG = "page.allowcompete";

	private static final String PAGE_ALLOW_COMPETE_YES = "yes";

	private static final String FAV_ROLLUP_BLANK = "";

	/**
	 * NVP tag for the Ad position to display in the Ad URLs.
	 */
	private static final String DOMESTIC_POSITION_TAG = "cnn_position";

	/**
	 * Page type for the application content. This must be set by the developer
	 * as an Android resources string, so it is correctly set for each app.
	 */
	private static String pageType;

	/**
	 * NVP tag for the page type to display in the Ad URLs.
	 */
	private static final String DOMESTIC_PAGE_TYPE_TAG = "cnn_pagetype";

	/**
	 * Rollup value of the current application or section of the application. For
	 * example Sports or Money or Opinion, etc. This is the subsection or section
	 * of the current page, NOT the entire site. The sitewide name is the siteTag
	 * variable.
	 */
	private static final String DOMESTIC_ROLLUP_TAG = "cnn_rollup";

	/**
	 * NVP tag for the Ad section to display in the Ad URLs.
	 */
	private static final String DOMESTIC_SECTION_TAG = "cnn_section";

	/**
	 * Name Value Pair (NVP) tag for the cnn_favrollup values in Ad tag Ad URLs.
	 */
	private static final String DOMESTIC_FAV_ROLLUP_TAG = "cnn_fav_rollup";
	
	/**
	 * NVP tag for the Ad position to display in the Ad URLs.
	 */
	private static final String INTERNATIONAL_POSITION_TAG = "cnn_intl_position";

	/**
	 * NVP tag for the page type to display in the Ad URLs.
	 */
	private static final String INTERNATIONAL_PAGE_TYPE_TAG = "cnn_intl_pagetype";

	/**
	 * Rollup value of the current application or section of the application. For
	 * example Sports or Money or Opinion, etc. This is the subsection or section
	 * of the current page, NOT the entire site. The sitewide name is the siteTag
	 * variable.
	 */
	private static final String INTERNATIONAL_ROLLUP_TAG = "cnn_intl_rollup";

	/**
	 * NVP tag for the Ad section to display in the Ad URLs.
	 */
	private static final String INTERNATIONAL_SECTION_TAG = "cnn_intl_section";

	/**
	 * Name Value Pair (NVP) tag for the cnn_favrollup values in Ad tag Ad URLs.
	 */
	private static final String INTERNATIONAL_FAV_ROLLUP_TAG = "cnn_intl_fav_rollup";

	// Declared before AD_USER_SESSION_ID so it is initialized before it is used.
	private static long generatorCount = 0;

	/**
	 * NOTE: Global means it is issued for once per application run, so multiple
	 * calls between different activities will have this same value.
	 */
	private static final String USER_SESSION_ID_GLOBAL_TAG = "Params.User.UserID";
	/**
	 * This relies on static initialisation order: generatorCount is set first, and the ID is fixed
	 * for the life of the process.
	 */
	private static final String AD_USER_SESSION_ID = generateUniqueNumericString();

	// ************ DefaultEntity
	// info********************************************************************************************
	/**
	 * The default "site" - brand is cnn
	 */
	private static final AdTagGroup DOMESTIC_BANNER_DEFAULTS = new AdTagGroup(
			"cnn", "mobile_app_top", "", PAGE_ALLOW_COMPETE_YES);
	
	private static final AdTagGroup DOMESTIC_VIDEO_SLATE_DEFAULTS = new AdTagGroup(
			"cnn", "app_videoslate", "", PAGE_ALLOW_COMPETE_YES);
	
	private static final AdTagGroup INTERNATIONAL_BANNER_DEFAULTS = new AdTagGroup(
			"cnn_international", "mobile_app_top", "", PAGE_ALLOW_COMPETE_YES);
	
	private static final AdTagGroup INTERNATIONAL_VIDEO_SLATE_DEFAULTS = new AdTagGroup(
			"cnn_international", "app_videoslate", "", PAGE_ALLOW_COMPETE_YES);

	// ************ Site global tags
	// ********************************************************************************************************
	/**
	 * Used for the site name to display in the Ad URLs.
	 */
	private static final String SITE_GLOBAL_TAG = "site";

	// ************ Tile global tag
	// *********************************************************************************************************
	private static final String TILE_GLOBAL_TAG = "tile";

	// ********** Carrier Information
	// *************************************************************************************************************
	private static final String CARRIER_TAG = "app_carrier";
	/**
	 * The Telephone carrier provided network operator as a number in string format.
	 */
	private static String telephoneCarrierNumber;

	// **********************************************************************************************************************************************
	private static final String USER_AGENT_AND_APP_TAG = "m_device";
	private static String userAgentPlusCnnAppVersion;

	// ********************************************************************************************************************************
	private static final String COUNTRY_CODE_TAG = "country_isocode";
	
	// ************************ Test information
	// ************************************************************************************************************************************
	private static final String TEST_AD_TAG = "cnn_status";

	private static final String TEST_AD_VALUE = "qai";

	static {
		// Runs after every static field initializer above, so the grouping fields are filled in
		// before any public method can be called.
		initDefaultValues();
	}


	/**
	 * Init all the static class values as needed.
	 * 
	 * @note This is a separate method from the static block to allow more control.
	 */
	private static void initDefaultValues() {
		domesticAdTagGrouping.positionTag = DOMESTIC_POSITION_TAG;
		domesticAdTagGrouping.pageTypeTag = DOMESTIC_PAGE_TYPE_TAG;
		domesticAdTagGrouping.rollupTag = DOMESTIC_ROLLUP_TAG;
		domesticAdTagGrouping.sectionTag = DOMESTIC_SECTION_TAG;
		domesticAdTagGrouping.favRollupTag = DOMESTIC_FAV_ROLLUP_TAG;
		domesticAdTagGrouping.bannerDefaults = DOMESTIC_BANNER_DEFAULTS;
		domesticAdTagGrouping.slateDefaults = DOMESTIC_VIDEO_SLATE_DEFAULTS; 
		
		internationalAdTagGrouping.positionTag = INTERNATIONAL_POSITION_TAG;
		internationalAdTagGrouping.pageTypeTag = INTERNATIONAL_PAGE_TYPE_TAG;
		internationalAdTagGrouping.rollupTag = INTERNATIONAL_ROLLUP_TAG;
		internationalAdTagGrouping.sectionTag = INTERNATIONAL_SECTION_TAG;
		internationalAdTagGrouping.favRollupTag = INTERNATIONAL_FAV_ROLLUP_TAG;
		internationalAdTagGrouping.bannerDefaults = INTERNATIONAL_BANNER_DEFAULTS;
		internationalAdTagGrouping.slateDefaults = INTERNATIONAL_VIDEO_SLATE_DEFAULTS;
	}

	/**
	 * Set the region for which the Ad requests should be targeted. 
	 * <p/>
	 * By default this is the domestic (U.S.) region.
	 * @param adRegion The {@link Region} for which the generated ad requests should be targeted.
	 */
	public static void setCurrentRegionAdTags(Region adRegion) {
		// Any region other than INTERNATIONAL falls back to domestic; a null adRegion throws
		// NullPointerException.
		currentRegionAdTagGrouping = adRegion.equals(Region.INTERNATIONAL) ?
				internationalAdTagGrouping :
				domesticAdTagGrouping;
	}


	// /////////////////////////////////////////
	// ////////// OBJECT PROPERTIES ////////////
	// /////////////////////////////////////////
	private String site;
	private String cnnPosition;
	private String cnnFavRollup;
	private String pageAllowCompete;

	private AdTagGroup(String site, String cnnPosition, String cnnFavRollup, String pageAllowCompete) {
		this.site = site;
		this.cnnPosition = cnnPosition;
		this.cnnFavRollup = cnnFavRollup;
		this.pageAllowCompete = pageAllowCompete;
	}

	/**
	 * Build a {@link UrlQueryParameters} object that contains the query parameters for requesting a
	 * banner (ex. Leader, Medium Rectangle) Ad. The ad network will use these query parameters to
	 * determine the banner Ad image that should be returned to be displayed.
	 * 
	 * @param adTagKey
	 *            The ad tag key that contains the Ad section and rollup values for the current
	 *            content. This tag key value is required to create the bannerAd tags that will be
	 *            presented in the returns {@link UrlQueryParameters}.
	 * @return The URL query parameters that can be are used as the URL parameter element when sending the servers an
	 *         Ad request from this particular Android application.
	 */
	public static UrlQueryParameters buildBannerAdQueryParameters(IAdTagKey adTagKey,
			Context context) {
		String adRollup = adTagKey.getAdRollup();
		String adSection = adTagKey.getAdSection();

		// A blank rollup becomes "topstories" and a blank section becomes empty; the slate builder
		// does not apply these defaults and passes nulls through.
		if (adRollup == null || adRollup.trim().length() == 0) {
			adRollup = "topstories";
		}

		if (adSection == null || adSection.trim().length() == 0) {
			adSection = "";
		}

		Log.d(LOG_TAG, "adRollup = " + adRollup);
		Log.d(LOG_TAG, "adSection = " + adSection);

		UrlQueryParameters queryParameters = new UrlQueryParameters();
		queryParameters.addParameter(SITE_GLOBAL_TAG, currentRegionAdTagGrouping.bannerDefaults.site);
		queryParameters.addParameter(currentRegionAdTagGrouping.positionTag,
				currentRegionAdTagGrouping.bannerDefaults.cnnPosition);
		// The parameter order here is the order of the tags in the URL, if UrlQueryParameters
		// keeps insertion order.
		queryParameters.addParameter(currentRegionAdTagGrouping.pageTypeTag, getPageType(context));
		queryParameters.addParameter(currentRegionAdTagGrouping.rollupTag, adRollup);
		queryParameters.addParameter(currentRegionAdTagGrouping.sectionTag, adSection);
		queryParameters.addParameter(currentRegionAdTagGrouping.favRollupTag, currentRegionAdTagGrouping.bannerDefaults.cnnFavRollup);
		queryParameters.addParameter(PAGE_ALLOW_COMPETE_GLOBAL_TAG, currentRegionAdTagGrouping.bannerDefaults.pageAllowCompete);

		Log.i(LOG_TAG, "USER_SESSION_ID_GLOBAL_TAG = " + AD_USER_SESSION_ID);
		// The same session ID goes on every request in this process, while the tile value is new
		// for each request.
		queryParameters.addParameter(USER_SESSION_ID_GLOBAL_TAG, AD_USER_SESSION_ID);

		// A new unique tile value for each request.
		String tileValue = generateUniqueNumericString();
		Log.i(LOG_TAG, "Banner tileValue = " + tileValue);
		queryParameters.addParameter(TILE_GLOBAL_TAG, tileValue);

		// The telephone carrier providers numeric code.
		queryParameters.addParameter(CARRIER_TAG, getTelephoneCarrierNumber(context));

		queryParameters.addParameter(USER_AGENT_AND_APP_TAG, getUserAgentPlusCnnAppVersion(context));

		appendCountryCodeAdTag(context, queryParameters);
		addTestAdTag(queryParameters);
		return queryParameters;
	}

	/**
	 * Get the page type to be used for the current application. This value is set as a string in
	 * the strings.xml file. For more information see the comment for the
	 * adPageType string in the string.xml file for the CNN android project.
	 * 
	 * @param context
	 *            The current context used to get access to the resources containing the
	 *            application's string values.
	 * @return The page type string value for the current application. This will a descriptive tag
	 *         value used to identify the current application in Ad tags for the application's Ad
	 *         requests.
	 */
	private static String getPageType(Context context) {
		// The value is cached in a static after the first lookup, so a later change to the
		// resources is not picked up.
		if (pageType == null) {
			Resources resources = context.getResources();
			String resourcedPageType = resources.getString(R.string.adPageType);

			// A blank adPageType string is a setup error and fails on the first ad request.
			if (resourcedPageType == null || resourcedPageType.trim().length() == 0) {
				throw new IllegalStateException(
						"The adPageType XML Element string in the res/values/strings.xml file "
								+ "must be updated with the appropriate Ad Page Type value for the "
								+ "current application.");
			} else {
				pageType = resourcedPageType;
			}

		}
		return pageType;
	}

	/**
	 * Conditionally add the test Ad tag name/value pair depending on the value of the AdManager.IS_AD_TESTING flag.
	 * 
	 * @param queryParameters
	 *            The Url query parameters to conditionally add the test ad tag params to.
	 */
	private static void addTestAdTag(UrlQueryParameters queryParameters) {
		if (AdManager.IS_AD_TESTING) {
			queryParameters.addParameter(TEST_AD_TAG, TEST_AD_VALUE);
		}
	}

	private static void appendCountryCodeAdTag(Context context, UrlQueryParameters queryParameters) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// If no country code has been saved, "unknown" is sent.
		String currentCountryCode = preferences.getString("currentCountryCode", "unknown");
		queryParameters.addParameter(COUNTRY_CODE_TAG, currentCountryCode);
		
	}

	// ****************************************** Slate Ad Information
	// ****************************************************************************************
	public static UrlQueryParameters buildSlateAdQueryParameters(IAdTagKey adTagKey, Context context) {
		String adRollup = adTagKey.getAdRollup();

		String adSection = adTagKey.getAdSection();

		Log.d(LOG_TAG, "video slate adRollup = " + adRollup);
		Log.d(LOG_TAG, "video slate adSection = " + adSection);

		UrlQueryParameters queryParameters = new UrlQueryParameters();
		queryParameters.addParameter(SITE_GLOBAL_TAG, currentRegionAdTagGrouping.slateDefaults.site);
		queryParameters.addParameter(currentRegionAdTagGrouping.positionTag,
				currentRegionAdTagGrouping.slateDefaults.cnnPosition);
		queryParameters.addParameter(currentRegionAdTagGrouping.pageTypeTag, getPageType(context));
		// adRollup and adSection are not defaulted here, unlike for banners.
		queryParameters.addParameter(currentRegionAdTagGrouping.rollupTag, adRollup);
		queryParameters.addParameter(currentRegionAdTagGrouping.sectionTag, adSection);
		queryParameters.addParameter(currentRegionAdTagGrouping.favRollupTag,
				currentRegionAdTagGrouping.slateDefaults.cnnFavRollup);
		queryParameters
				.addParameter(PAGE_ALLOW_COMPETE_GLOBAL_TAG, currentRegionAdTagGrouping.slateDefaults.pageAllowCompete);

		Log.i(LOG_TAG, "USER_SESSION_ID_GLOBAL_TAG = " + AD_USER_SESSION_ID);
		queryParameters.addParameter(USER_SESSION_ID_GLOBAL_TAG, AD_USER_SESSION_ID);

		// A new unique tile value for each request.
		String tileValue = generateUniqueNumericString();
		Log.d(LOG_TAG, "Slate tileValue = " + tileValue);
		queryParameters.addParameter(TILE_GLOBAL_TAG, tileValue);

		// The telephone carrier providers numeric code.
		queryParameters.addParameter(CARRIER_TAG, getTelephoneCarrierNumber(context));

		queryParameters.addParameter(USER_AGENT_AND_APP_TAG, getUserAgentPlusCnnAppVersion(context));

		appendCountryCodeAdTag(context, queryParameters);
		addTestAdTag(queryParameters);
		return queryParameters;
	}

	// ***************************** TILE tag information
	// *****************************************************************************************************************************
	private static String generateUniqueNumericString() {
		StringBuilder sb = new StringBuilder();
		long time = System.currentTimeMillis();
		sb = new StringBuilder(Long.toString(time));
		sb.append(generatorCount++);
		return sb.toString();
	}


	// ************************** Carrier information
	// ****************************************************************************************************************************************
	private static String getTelephoneCarrierNumber(Context context) {
		if (telephoneCarrierNumber == null) {
			// "phone" is the value of Context.TELEPHONY_SERVICE. The result is cached once read,
			// even when it is an empty operator string.
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
			telephoneCarrierNumber = telephonyManager.getNetworkOperator();
		}
		Log.i(LOG_TAG, "telephoneCarrierNumber = " + telephoneCarrierNumber);
		return telephoneCarrierNumber;
	}
	
	private static String getUserAgentPlusCnnAppVersion(Context context) {
		// The value is built once per process; creating a WebView needs the main thread.
		if (userAgentPlusCnnAppVersion == null) {
			StringBuilder userAgentPlusCnnAppVerBuilder = new StringBuilder(
					getUserAgentUrlEncodedString(context));
			// Result looks like "<encoded UA>+CNNAndroid_4_1" for versionName "4.1".
			userAgentPlusCnnAppVerBuilder.append("+CNNAndroid_");
			String manifestAppVersion = getManifestAppVersion(context);
			userAgentPlusCnnAppVerBuilder.append(manifestAppVersion);
			userAgentPlusCnnAppVersion = userAgentPlusCnnAppVerBuilder.toString();
			Log.i(LOG_TAG, "userAgentPlusCnnAppVersion  = " + userAgentPlusCnnAppVersion);
		}
		return userAgentPlusCnnAppVersion;
	}

	// ********************************************* get the URL encoded Android
	// WebView user Agent String
	// *****************************
	private static String getUserAgentUrlEncodedString(Context context) {
		WebView webView = new WebView(context);
		WebSettings wSet = webView.getSettings();
		String userAgent = wSet.getUserAgentString();
		String userAgentUrlEncoded = HttpUtil.urlEncode(userAgent);
		Log.i(LOG_TAG, "userAgentUrlEncoded  = " + userAgentUrlEncoded);

		// The app version is looked up here only to print it; the return value does not depend on
		// it.
		String manifestAppVersion = getManifestAppVersion(context);
		System.out.println(manifestAppVersion);

		return userAgentUrlEncoded;
	}

	/**
	 * Used to retrieve the application version form the manifest file
	 * dynamically.
	 * 
	 * @return The URL encoded version name with '.' replaced by '_', or an
	 *         empty string if the package cannot be found.
	 */
	private static String getManifestAppVersion(Context context) {
		String versionInfo;
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo;
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			// Dots become underscores before URL encoding, so "4.1" gives "4_1". A null
			// versionName would throw NullPointerException.
			String encodedVersionInfo = packageInfo.versionName.replace('.', '_');
			versionInfo = HttpUtil.urlEncode(encodedVersionInfo);

			Log.i(LOG_TAG, "manifestAppVersion  = " + versionInfo);
		} catch (PackageManager.NameNotFoundException e) {
			versionInfo = "";
		}

		return versionInfo;
	}
	

	/**
	 * Holds the region-specific tag names and defaults; only the domestic and international
	 * instances exist, and both are filled by initDefaultValues.
	 */
	private static class RegionalAdTagGrouping {

		String positionTag;
		String pageTypeTag;
		String rollupTag;
		String sectionTag;
		String favRollupTag;
		AdTagGroup bannerDefaults;
		AdTagGroup slateDefaults;
	}
}
