/*
 * Keeps house ad images, one per size name, for showing when no regular ad can be. refreshHouseAds
 * downloads the house ad listing only when more than a day has passed since the stored refresh
 * time, then downloads each listed image. On each success it saves that image URL in default
 * shared preferences under HOUSE_AD_ plus the size name, stamps the refresh time and pins the URL
 * in the HTTP cache. fetchHouseAdImage shows a still-live bitmap from a static soft-reference map,
 * or else loads the saved URL and adds the loaded bitmap to that map.
 */
package com.valdano.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import com.valdano.ad.data.AdImageData;
import com.valdano.ad.data.HouseAdsConverter;
import com.valdano.ad.data.ValidatingBitmapConverter;
import com.lanvenix.http.BaseHttpRequest;
import com.lanvenix.http.Cache;
import com.lanvenix.http.HttpBitmapLoadTask;
import com.lanvenix.http.HttpGetTask;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Refreshes, stores and displays the House Ads used when no regular ad can be shown.
 */
public class HouseAdManager {
    static private String LOG_TAG = "HouseAdManager";

    /**
     * The per-size URL keys and the last-refresh key share this prefix; a size name X is stored
     * under HOUSE_AD_X.
     */
    private static final String HOUSE_AD_KEY_PREFIX = "HOUSE_AD_";
    public static final String HOUSE_AD_LAST_REFRESH_TIME_KEY = HOUSE_AD_KEY_PREFIX + "LAST_REFRESHED";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, computed in int arithmetic, which fits below 2^31
     * before widening to long.
     */
    private static final long REFRESH_TIME_THRESHOLD = 1000 * 60 * 60 * 24; // = 1 day

    public static final int DEFAULT_HOUSE_AD_RESOURCE_ID = R.drawable.cnn_logo_300x50;
    public static final int DEFAULT_SLATE_HOUSE_AD_RESOURCE_ID = R.drawable.cnn_logo_800x480;

    /**
     * Soft references let the garbage collector reclaim these bitmaps under memory pressure, so an
     * entry can exist while its bitmap is gone.
     */
    private static Map<String, SoftReference<Bitmap>> fetchedHouseAds = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Calling this again within a day starts the task, but its doInBackground skips the download.
     */
    public static void refreshHouseAds(Context context) {
        new FetchHouseAdsTask(context).execute();
    }

    /**
     * A null ImageView makes the call do nothing.
     */
    public static void fetchHouseAdImage(ImageView imageView, String adImageSizeName) {
        if (imageView != null) {
            if (fetchedHouseAds.containsKey(adImageSizeName)) {
                SoftReference<Bitmap> cachedHouseImage = fetchedHouseAds.get(adImageSizeName);
                // The soft reference may already be cleared; a null bitmap falls through to
                // reloading from the saved URL.
                Bitmap houseAdBitmap = cachedHouseImage.get();
                if (houseAdBitmap != null) {
                    imageView.setImageBitmap(houseAdBitmap);
                    return;
                }
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(imageView.getContext());
            String houseAdUrlKey = HOUSE_AD_KEY_PREFIX + adImageSizeName;
            // When no refresh has saved a URL for this size, the empty default is passed on to the
            // loader.
            String houseAdUrl = prefs.getString(houseAdUrlKey, "");
            // Passes 0 as the waiting drawable and the default house ad resource as the loader's
            // default drawable.
            FetchHouseAdBitMapTask fetchHouseAdBitMapTask = new FetchHouseAdBitMapTask(houseAdUrl, imageView, 0, DEFAULT_HOUSE_AD_RESOURCE_ID, adImageSizeName);
            fetchHouseAdBitMapTask.execute();
        }
    }

    private static class FetchHouseAdBitMapTask extends HttpBitmapLoadTask {

        private String adImageSizeName;

        public FetchHouseAdBitMapTask(String houseAdUrl, ImageView imageView, int waitingDrawableId, int defaultHouseAdResourceId, String adImageSizeName) {
            super(houseAdUrl, imageView, waitingDrawableId, defaultHouseAdResourceId);
            this.adImageSizeName = adImageSizeName;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap is not cached, so the next request for this size tries to load it
            // again.
            if (bitmap != null) {
                fetchedHouseAds.put(adImageSizeName, new SoftReference<Bitmap>(bitmap));
            }
        }
    }

    private static class FetchHouseAdsTask extends HttpGetTask<Void, Map<String, AdImageData>> {
        private static final String HOUSE_AD_URL = "http://ads.news.example/html.ng/site=news&cnn_position=mobile_app_top_off&cnn_pagetype=android_phone&page.allowcompete=yes";

        // The ad server setting (R.string.ad_server) takes the place of the host, as in the app's
        // banner and slate ad URLs.
        public FetchHouseAdsTask(Context context) {
            // String.replace substitutes every occurrence of the literal host text, here only the
            // leading one.
            super(context, HOUSE_AD_URL.replace("http://ads.news.example", context.getString(R.string.ad_server)), HouseAdsConverter.SINGLETON);
        }

        @Override
        protected Map<String, AdImageData> doInBackground(Void... params) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
            // With no stored time the default 0 makes the difference the current epoch time, so a
            // first run always fetches.
            long lastTimeRefreshedMillis = prefs.getLong(HOUSE_AD_LAST_REFRESH_TIME_KEY, 0l);
            Map<String, AdImageData> mappedResults = null;
            // Example: a refresh 23 hours ago gives 82,800,000 ms, not above 86,400,000, so
            // nothing is downloaded and null is returned.
            if ((System.currentTimeMillis() - lastTimeRefreshedMillis) > REFRESH_TIME_THRESHOLD) {
                Log.i(LOG_TAG, "Time to refresh.");
                Log.i(LOG_TAG, new Date(lastTimeRefreshedMillis).toString());
                mappedResults = super.doInBackground(params);
            } else {
                Log.d(LOG_TAG, "NOT Time to refresh.");
            }
            // A null result makes onPostExecute skip starting any image downloads.
            return mappedResults;
        }

        @Override
        protected void configureHttpRequest(BaseHttpRequest<Map<String, AdImageData>> request) {
            super.configureHttpRequest(request);
            request.setUsingCache(false);
        }

        @Override
        protected void onPostExecute(Map<String, AdImageData> adImageDataMap) {
            super.onPostExecute(adImageDataMap);
            if (adImageDataMap != null) {

                String adSizeName;
                AdImageData adImageData;
                String adImageUrl;
                RefreshHouseAdBitMapTask refreshHouseAdBitMapTask;

                // Starts one independent task per size name, so some sizes can update while others
                // fail.
                for (Map.Entry<String, AdImageData> mapdEntry : adImageDataMap.entrySet()) {
                    adSizeName = mapdEntry.getKey().toString();
                    adImageData = mapdEntry.getValue();
                    adImageUrl = adImageData.getPath();

                    refreshHouseAdBitMapTask = new RefreshHouseAdBitMapTask(this.getContext(), adImageUrl, adSizeName);
                    refreshHouseAdBitMapTask.execute();

                }
            }

        }
    }

    /**
     * The ValidatingBitmapConverter result is handed back as a Boolean success flag.
     */
    private static class RefreshHouseAdBitMapTask extends HttpGetTask<Void, Boolean> { // Returns boolean indicating success or failure
        private String adImageUrlPreferenceKey;
        private String adImageUrl;

        public RefreshHouseAdBitMapTask(Context context, String adImageUrl, String adSizeName) {
            super(context, adImageUrl, ValidatingBitmapConverter.instance);
            this.adImageUrl = adImageUrl;
            adImageUrlPreferenceKey = HOUSE_AD_KEY_PREFIX + adSizeName;
        }

        @Override
        protected void configureHttpRequest(BaseHttpRequest<Boolean> request) {
            super.configureHttpRequest(request);
            request.setReadingCache(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success = super.doInBackground(params);
            // Boolean.TRUE.equals treats a null result as failure without unboxing.
            if (Boolean.TRUE.equals(success)) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(adImageUrlPreferenceKey, adImageUrl);
                // The refresh time is stamped only by a successful image download, so if every
                // image fails the next refreshHouseAds tries again.
                editor.putLong(HOUSE_AD_LAST_REFRESH_TIME_KEY, System.currentTimeMillis());
                editor.commit();

                Cache cache = null;
                // The cache is closed in finally even if pinUrl throws; the exception still
                // propagates out of doInBackground.
                try {
                    cache = new Cache(getContext());
                    cache.pinUrl(getUrl(), "housead");
                } finally {
                    if (cache != null) {
                        cache.close();
                    }
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean houseAdImageRetrieved) {
            super.onPostExecute(houseAdImageRetrieved);
            // Only logging depends on the outcome; the preferences were already written in
            // doInBackground.
            if (Boolean.TRUE.equals(houseAdImageRetrieved)) {
                // Download Success Logging
                Log.d(LOG_TAG, "adImageUrlPreferenceKey = " + adImageUrlPreferenceKey + " for URL = " + adImageUrl + ".");
            } else {
                // Download Failure Logging
                Log.i(LOG_TAG, "adImageUrlPreferenceKey = " + adImageUrlPreferenceKey + " for URL = " + adImageUrl + " not found.");
            }
        }
    }

}
