package com.valdano.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valdano.ad.activity.ExpandedStaticAdActivity;
import com.valdano.ad.activity.FullPageAdActivity;
import com.valdano.ad.url.AdTagGroup;
import com.valdano.ad.url.AdUrlBuilder;
import com.valdano.ad.url.IAdTagKey;
import com.valdano.ad.url.IAdUrlBuilder;
import com.valdano.android.model.IListNewsItem;
import com.valdano.android.model.Region;
import com.lanvenix.http.BaseHttpRequest;
import com.lanvenix.http.Data;
import com.lanvenix.http.HttpGetTask;
import com.lanvenix.http.HttpUtil;
import com.lanvenix.http.IDataConverter;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * Initializes and generates Advertisements in the Apps. Facilitates the
 * generation of Advertisements in Android ListView's for the News Feed or other portions of the Apps.
 *
 * @see IListNewsItem
 * @see ListNewsItem
 */
public class AdManager {
    static private String LOG_TAG = "AdManager";

    private static final String BASE_CNN_AD_URL = "http://ads.news.example/html.ng";
    public static final String EXPANDED_STATIC_TAG = "expandedStaticAdUrl";
    public static final String USE_EXTERNAL_BROWSER_TAG = "useExternalBrowser";
    private static final String CLICK_URL_TAG = "clickAdUrl";

    private static boolean hideAdInsteadOfUsingHouseOrDefaultAds = false;
    
    public static boolean IS_AD_TESTING = false;

    private static IAdUrlBuilder adUrlBuilder = new AdUrlBuilder(BASE_CNN_AD_URL);
    private static IAdUrlBuilder slateAdUrlBuilder = new AdUrlBuilder(BASE_CNN_AD_URL);
    private static boolean attemptedToSetAdRegion = false;

    /**
     * Default Constructor to get basic functionality of AdManager. Eventually should call initAdSubSystem(Context)
     * method.
     *
     * @see #initAdSubSystem(android.content.Context)
     */
    public AdManager() {
        Log.d(LOG_TAG, "new AdManager()");
    }

    private List<Ad> insertedCachedAds = new CopyOnWriteArrayList<Ad>();

    /**
     * Inserts Advertisement's into a list of IListNewsItem's
     *
     * @param adTagKey         Key to provide the best AdTag alignment
     * @param newsFeedList     List of IListNewsItems into which the ads will be inserted
     * @param indexOfFirstAd   Index of the first ad in the newsFeedList
     * @param incrementBetween Number of items should be in the newsFeedList between Ad's
     * @see IAdTagKey
     */
    public void insertAdsIntoNewsFeed(IAdTagKey adTagKey, List<IListNewsItem> newsFeedList, int indexOfFirstAd, int incrementBetween) {
        // One iterator over the cached ads is shared by every insertion in this call, so cached
        // ads are reused in order before new ones are created.
        Iterator<Ad> ii = insertedCachedAds.iterator();
        Ad ad = getAdForInsertion(adTagKey, ii);
        // The step is one more than the gap because each inserted ad shifts later items; with
        // defaults 2 and 5, ads land at indexes 2, 8, 14 and so on.
        int increment = incrementBetween + 1; // account for adding in the first ad

        // When the list is no longer than the first ad index, a single ad is appended at the end
        // instead, so even an empty list gets one ad.
        if (newsFeedList.size() > indexOfFirstAd) {
            //index, element
            newsFeedList.add(indexOfFirstAd, ad);
            // The bound is re-read after each add, so the growing list is accounted for and no ad
            // is placed past the end.
            for (int i = indexOfFirstAd + increment; i < newsFeedList.size(); i += increment) {
                ad = getAdForInsertion(adTagKey, ii);
                newsFeedList.add(i, ad);
            }
        } else {
            newsFeedList.add(ad);
        }
    }

    /**
     * Inserts Advertisement's into a list of IListNewsItem's
     *
     * @param adTagKey     Key to provide the best AdTag alignment
     * @param newsFeedList List of IListNewsItems into which the ads will be inserted
     * @see IAdTagKey
     */
    public void insertAdsIntoNewsFeed(IAdTagKey adTagKey, List<IListNewsItem> newsFeedList) {
        // With these defaults the first ad appears as the third row, and five feed items separate
        // consecutive ads.
        int indexOfFirstAd = 2;
        int incrementBetween = 5;

        insertAdsIntoNewsFeed(adTagKey, newsFeedList, indexOfFirstAd, incrementBetween);
    }


    /**
     * Returns the next cached ad if one remains; otherwise creates one and appends it to the
     * cache, so the next call reuses it in the same slot.
     */
    private Ad getAdForInsertion(IAdTagKey adTagKey, Iterator<Ad> ii) {
        Ad ad;
        if (ii.hasNext()) {
            Log.i(LOG_TAG, "getAdForInsertion() -- using inserted Ad.");
            ad = ii.next();
        } else {
            Log.i(LOG_TAG, "getAdForInsertion() -- creating Ad for Insertion.");
            ad = createAd(adTagKey);
            // Appending while iterating is allowed because a CopyOnWriteArrayList iterator works
            // on a snapshot and never throws for concurrent modification.
            insertedCachedAds.add(ad);
        }
        return ad;
    }

    /**
     * Clears any Ad's that have been added to the NewsFeed List.
     */
    private void clearAdNewsItemCache() {
        // The ads are cleared but stay in the list, so later insertions reuse the same objects
        // rather than creating new ones.
        for (Ad anAd : insertedCachedAds) {
            anAd.clear();
        }
    }

    private Ad fetchedCachedAd;

    /**
     * The cached ad object is kept after clearing, so fetchAdImage reuses it instead of creating a
     * new one.
     */
    private void clearSingleFetchedAdCache() {
        if (fetchedCachedAd != null) {
            fetchedCachedAd.clear();
        }
    }

    /**
     * Clear any cached ads you have previously fetched
     * <i>Intended to be implemented on orientation changes or other functionality that requires setting up your News Feed or List again</i>
     */
    public void forceAdRefresh() {
        clearAdNewsItemCache();
        clearSingleFetchedAdCache();
    }

    private Ad createAd(IAdTagKey adTagKey) {
            Ad ad = new Ad(adUrlBuilder, adTagKey);
        return ad;
    }

    /**
     * Fetches the Advertisement Image and inserts it into the ImageView
     *
     * @param adTagKey       Key to provide the best AdTag alignment
     * @param adImageSizeKey Key to provide the identification of the advertisement image being requested
     * @param adImageView    The Android ImageView which the Bitmap of the Advertisement will be inserted
     * @param enclosingActivity Activity from the context of which the Adimage is to be fetched.
     */
    public void fetchAdImage(final IAdTagKey adTagKey, final String adImageSizeKey, final ImageView adImageView, final Activity enclosingActivity) {
        final Ad a;
        // A cached ad is used even when offline; the house ad fallback applies only when there is
        // nothing cached yet.
        if (fetchedCachedAd != null) {
            a = fetchedCachedAd;
        } else if (!HttpUtil.isConnected(enclosingActivity)) {
            HouseAdManager.fetchHouseAdImage(adImageView, adImageSizeKey);
            return;
        } else
        {
            a = createAd(adTagKey);
            fetchedCachedAd = a;
        }
        a.fetchAdImage(adImageView, adImageSizeKey);
        // The click listener captures this ad, so a click activates the exact ad whose image was
        // requested.
        adImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdManager.activateBannerAd(enclosingActivity, a, adImageSizeKey);
            }
        });
    }

    /**
     * Uses the SlateAd ability to load up an Interstitial advertisement (aka Slate Ad)
     *
     * @param slateAdImageView The Android ImageView which the Bitmap of the Advertisement will be inserted
     * @param enclosingActivity Activity from the context of which the Adimage is to be fetched.
     */
    public void fetchSlateAdImage(final IAdTagKey adTagKey, final ImageView slateAdImageView, final String adImageSizeKey, final Activity enclosingActivity) {
        // Offline, the bundled default slate drawable is shown without any network request.
        if (!HttpUtil.isConnected(enclosingActivity)) {
            setSlateAdImageViewToDefault(slateAdImageView, enclosingActivity);
        } else {
            IAd slateAdImage = new SlateAd(slateAdUrlBuilder, adTagKey);
            slateAdImage.fetchAdImage(slateAdImageView, adImageSizeKey);
        }
    }

    private void setSlateAdImageViewToDefault(final ImageView slateAdImageView, final Activity enclosingActivity) {
        int slateSizeDefaultHouseAd = HouseAdManager.DEFAULT_SLATE_HOUSE_AD_RESOURCE_ID;
        Drawable defaultHouseAd = enclosingActivity.getResources().getDrawable(slateSizeDefaultHouseAd);
        slateAdImageView.setImageDrawable(defaultHouseAd);
    }

    /**
     * Uses the SlateAd ability to load up an Interstitial advertisement (aka Slate Ad)
     *
     * @param slateAdImageView The Android ImageView which the Bitmap of the Advertisement will be inserted
     * @param enclosingActivity Activity from the context of which the Adimage is to be fetched.
     */
    public void fetchSlateAdImage(final IAdTagKey adTagKey, final ImageView slateAdImageView, final String adImageSizeKey, final Activity enclosingActivity, Ad.AdFetchListener adFetchListener) {
        if (!HttpUtil.isConnected(enclosingActivity)) {
            setSlateAdImageViewToDefault(slateAdImageView, enclosingActivity);
        } else {
            IAd slateAdImage = new SlateAd(slateAdUrlBuilder, adTagKey, adFetchListener);
            slateAdImage.fetchAdImage(slateAdImageView, adImageSizeKey);
        }
    }


    /**
     * Based on which Advertisement is clicked, opens the telephone dialer, inline HTML, the expanded static ad or
     * the landing page of the ad.
     *
     * @param cachedAd Ad object which has to be activated.
     * @see #displayTelephoneDialer(android.app.Activity, Ad, String)
     * @see #displayInlineHtml(android.app.Activity, Ad)
     * @see #displayExpandedStaticAdPage(android.app.Activity, Ad, String)
     * @see #displayAdLandingPage(android.app.Activity, Ad, String)
     */
    public static void activateBannerAd(final Activity activity, Ad cachedAd, String screenDensityKey) {

        // The order of checks sets precedence: a tel: click URL wins over rich media, which wins
        // over an expanded static URL, and the landing page is the fallback.
        String clickUrlForDetermingTelephoneNumber = cachedAd.getClickUrl(screenDensityKey);

        if (clickUrlForDetermingTelephoneNumber != null &&
                clickUrlForDetermingTelephoneNumber.startsWith("tel:")) {
            displayTelephoneDialer(activity, cachedAd, screenDensityKey);
        } else if (cachedAd.getRichMedia() != null &&
                cachedAd.getRichMedia().trim().length() != 0) {
            displayInlineHtml(activity, cachedAd);
        } else if (cachedAd.getExpandedStaticUrl(screenDensityKey) != null) {
            displayExpandedStaticAdPage(activity, cachedAd, screenDensityKey);
        } else {
            displayAdLandingPage(activity, cachedAd, screenDensityKey);
        }

    }

    /**
     * Displays a telephone dialer using the number from the Ad.
     *
     * @param telephoneNumberAd Ad object which has the telephone number that will be called
     * @see #displayTelephoneDialer(android.app.Activity, Ad, String)
     * @see #displayInlineHtml(android.app.Activity, Ad)
     * @see #displayExpandedStaticAdPage(android.app.Activity, Ad, String)
     * @see #displayAdLandingPage(android.app.Activity, Ad, String)
     */
    private static void displayTelephoneDialer(final Activity activity, Ad telephoneNumberAd, String screenDensityKey) {
        Intent i = new Intent();
        String telephoneNumber = telephoneNumberAd.getClickUrl(screenDensityKey);
        i.setAction(Intent.ACTION_DIAL);
        i.setData(Uri.parse(telephoneNumber));
        activity.startActivity(i);
    }

    /**
     * Displays a WebView with an in-line Rich Media (usually an complex html) provided in the Ad Object
     *
     * @param inlineHtmlAd Ad object which has the HTML that will be displayed
     * @see FullPageAdActivity
     * @see #displayTelephoneDialer(android.app.Activity, Ad, String)
     * @see #displayInlineHtml(android.app.Activity, Ad)
     * @see #displayExpandedStaticAdPage(android.app.Activity, Ad, String)
     * @see #displayAdLandingPage(android.app.Activity, Ad, String)
     */
    private static void displayInlineHtml(final Activity activity, Ad inlineHtmlAd) {
        // The capacity is only an initial size; longer rich media still fits.
        StringBuilder html = new StringBuilder(2024);
        html.append("<html>").append("<body>").append(inlineHtmlAd.getRichMedia()).append("</body>").append("</html>");
        String richMedia = html.toString();

        Intent i = new Intent();
        i.putExtra("InLineHtml", richMedia);
        i.setClass(activity.getApplicationContext(), FullPageAdActivity.class);
        activity.startActivity(i);
    }

    /**
     * Displays a WebView with an static Expanded Advertisement which allows user to interact more with the expanded ad due to additional complexity
     *
     * @param selectedAd Ad object which has the Expanded Ad that will be displayed and interacted with
     * @see ExpandedStaticAdActivity
     * @see #displayTelephoneDialer(android.app.Activity, Ad, String)
     * @see #displayInlineHtml(android.app.Activity, Ad)
     * @see #displayExpandedStaticAdPage(android.app.Activity, Ad, String)
     * @see #displayAdLandingPage(android.app.Activity, Ad, String)
     */
    private static void displayExpandedStaticAdPage(final Activity activity, Ad selectedAd, String screenDensityKey) {
        Intent i = new Intent();
        i.setClass(activity.getApplicationContext(), ExpandedStaticAdActivity.class);
        String expandedStaticAdUrl = selectedAd.getExpandedStaticUrl(screenDensityKey);
        i.putExtra(EXPANDED_STATIC_TAG, expandedStaticAdUrl);

        String clickUrl = selectedAd.getClickUrl(screenDensityKey);
        i.putExtra(CLICK_URL_TAG, clickUrl);

        boolean useExternalBrowser = selectedAd.isUseExternalBrowser(screenDensityKey);
        i.putExtra(USE_EXTERNAL_BROWSER_TAG, useExternalBrowser);

        activity.startActivity(i);
        // The impression count is sent only after the expanded page has been started.
        selectedAd.sendExpandedStaticImpressionCounts(activity, screenDensityKey);
    }

    /**
     * Displays the landing page of an advertisement {@link Ad} object
     *
     * @param selectedAd Ad object whose click URL will be displayed
     * @see FullPageAdActivity
     * @see #displayTelephoneDialer(android.app.Activity, Ad, String)
     * @see #displayInlineHtml(android.app.Activity, Ad)
     * @see #displayExpandedStaticAdPage(android.app.Activity, Ad, String)
     * @see #displayAdLandingPage(android.app.Activity, Ad, String)
     */
    private static void displayAdLandingPage(final Activity activity, Ad selectedAd, String screenDensityKey) {
        String cachedAdClickUrl = selectedAd.getClickUrl(screenDensityKey);
        boolean useExternalBrowser = selectedAd.isUseExternalBrowser(screenDensityKey);
        displayLandingPageAd(activity, cachedAdClickUrl, useExternalBrowser);
    }

    /**
     * Intent to display the FullPageAdActivity with the selected Cached Ad Item's Click URL or any URL for that matter.
     *
     * @param adLandingPageUrl Url to be opened in a WebView in an Activity.
     * @see FullPageAdActivity
     * @see #displayTelephoneDialer(android.app.Activity, Ad, String)
     * @see #displayInlineHtml(android.app.Activity, Ad)
     * @see #displayExpandedStaticAdPage(android.app.Activity, Ad, String)
     * @see #displayAdLandingPage(android.app.Activity, Ad, String)
     */
    public static void displayLandingPageAd(final Activity activity, String adLandingPageUrl, boolean useExternalBrowser) {
        Intent i = new Intent();
        i.putExtra("urlKey", adLandingPageUrl);
        i.putExtra(USE_EXTERNAL_BROWSER_TAG, useExternalBrowser);
        i.setClass(activity.getApplicationContext(), FullPageAdActivity.class);
        activity.startActivity(i);
    }

    /**
     * Method used to retrieve the House Ad and the Slate Ads
     *
     * @param context Context used to set up the ad sub system
     */
    public static void initAdSubSystem(Context context) {
        // A value other than "true", ignoring case, sets testing off.
        IS_AD_TESTING = Boolean.parseBoolean(context.getResources().getString(R.string.adTestingModeBoolean));
        // House ads refresh only when connected; region setup and frequency capping run either
        // way.
        if (HttpUtil.isConnected(context)) {
            HouseAdManager.refreshHouseAds(context);
        }
        initAdRegion(context);
        SlateAdFrequencyCapper.Configuration.initialize(context);
    }

    /**
     * Method used to retrieve the House Ad and the Slate Ads
     *
     * @param context Context used to set up the ad sub system
     */
    public static void initAdSubSystem(Context context, IAdUrlBuilder adUrlBuilderInput, IAdUrlBuilder slateAdUrlBuilderInput) {
        // The builders must be replaced before initAdSubSystem runs, because later ads are built
        // from these static fields.
        adUrlBuilder = adUrlBuilderInput;
        slateAdUrlBuilder = slateAdUrlBuilderInput;
        initAdSubSystem(context);
    }

    private static void initAdRegion(Context context) {
        // The flag makes region setup run at most once per process, even if the network fetch
        // later fails.
        if (!attemptedToSetAdRegion) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String fetchedAdRegion = prefs.getString(FetchAdRegionTask.AD_REGION_KEY, null);
            if (fetchedAdRegion != null) {
                Log.d("AdRegion", "Setting Ad Region from Preferences to the valueOf() = " + fetchedAdRegion);
                // valueOf throws if the stored text is not a Region name; the stored value is
                // written from Region.toString in persistAdRegion.
                Region adRegion = Region.valueOf(fetchedAdRegion);
                AdTagGroup.setCurrentRegionAdTags(adRegion);
            } else {
                Log.d("AdRegion", "FetchAdRegionTask(context, adGeoCookieUrl).execute()");
                new FetchAdRegionTask(context).execute();
            }
            attemptedToSetAdRegion = true;
        }
    }

    public static boolean isHideAdInsteadOfUsingHouseOrDefaultAds() {
        return hideAdInsteadOfUsingHouseOrDefaultAds;
    }

    public static void setHideAdInsteadOfUsingHouseOrDefaultAds(boolean hideAdInsteadOfUsingHouseOrDefaultAds) {
        AdManager.hideAdInsteadOfUsingHouseOrDefaultAds = hideAdInsteadOfUsingHouseOrDefaultAds;
    }

    static class FetchAdRegionTask extends HttpGetTask<Void, Data> {

        private static final String AD_REGION_KEY = "adRegionKey";
        private static String AD_GEO_COOKIE_URL = "http://geo.news.example/1.1/1.gif";
        private static String AD_COOKIE_NAME = "adDEmas";

        public FetchAdRegionTask(Context context) {
            super(context, AD_GEO_COOKIE_URL, new NoChangesDataConverter());
    }

    @Override
    protected void configureHttpRequest(BaseHttpRequest<Data> request) {
        super.configureHttpRequest(request);
        // A fresh cookie store per request means only cookies from this response are searched for
        // the region.
        request.setCookieStore(new BasicCookieStore()); // BasicCookieStore is thread-safe
        request.setUsingCache(false);
    }

    @Override
    protected void onPostExecute(Data data) {
        super.onPostExecute(data);
        Log.d("AdRegion", "FetchAdRegionTask.onPostExecute()");
        CookieStore cookies = getHttpRequest().getCookieStore();
        // Null data leaves the region tags unchanged and nothing is persisted, so the fetch is
        // tried again on the next process start.
        if (data != null) {
            searchCookiesToSetAdRegion(cookies);
        } else {
            Log.w("AdRegion", "Ad Region could not be fetched using URL = " + getUrl() + ". " +
                    "Defaulting Ad Region to domestic.");
        }
    }

        private void searchCookiesToSetAdRegion(CookieStore cookies) {
            Log.d("AdRegion", "FetchAdRegionTask  cookies.getCookies().size() = " + cookies.getCookies().size());
            for (Cookie cookie : cookies.getCookies()) {
                Log.d("AdRegion", "FetchAdRegionTask - cookie.getName() = " + cookie.getName());
                Log.d("AdRegion", "FetchAdRegionTask - cookie.getValue() = " + cookie.getValue());
                if (cookie.getName().equals(AD_COOKIE_NAME)) {
                    // the fifth '&'-separated field of the cookie holds the country
                    String[] adDEmasParams = cookie.getValue().split("&");
                    // At least five fields are needed; for example "a&b&c&d&usa" yields country
                    // "usa" and so DOMESTIC, while any other country value yields INTERNATIONAL.
                    if (adDEmasParams.length > 4) {
                        String country = adDEmasParams[4];
                        Region adRegion = ("usa".equals(country) ? Region.DOMESTIC : Region.INTERNATIONAL);
                        AdTagGroup.setCurrentRegionAdTags(adRegion);
                        persistAdRegion(adRegion);
                        Log.i("AdRegion", "FetchAdRegionTask - Ad Region Set to " + adRegion);
                        // The first matching cookie with enough fields decides the region, and
                        // later cookies are not examined.
                        return;
                    }
                }
            }
            Log.w("AdRegion", "Fetched Cookies did not contain value to set Ad Region using URL = " +
                    getUrl() + ". Defaulting Ad Region to domestic.");
    }

        private void persistAdRegion(Region adRegion) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AD_REGION_KEY, adRegion.toString());
            // Stored so later starts read the region from preferences and skip the network fetch.
            editor.commit();
        }

        /**
         * Passes the response through unchanged; only a non-null result and the cookies matter
         * here.
         */
        private static class NoChangesDataConverter implements IDataConverter<Data> {
            @Override
            public Data convert(Data data) throws Exception {
                return data;
            }
        }
    }




}
