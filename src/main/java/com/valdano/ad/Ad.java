/*
 * Fetches an ad's data, keeps it, and shows the image for a size key in an ImageView, falling back
 * to the house ad or a hidden view. fetchAdImage either displays from the kept data or starts
 * FetchAdDataTask, whose onPostExecute stores the result and calls the same displayAdImage, so
 * both paths end in one place. Each display also fires the impression trackers and tells the
 * optional listener whether an image was found. The click, expand and browser getters read the
 * same kept data, keyed by the size key.
 */
package com.valdano.ad;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdano.ad.data.AdData;
import com.valdano.ad.data.AdDataConverter;
import com.valdano.ad.data.AdImageData;
import com.valdano.ad.url.AdTagGroup;
import com.valdano.ad.url.IAdTagKey;
import com.valdano.ad.url.IAdUrlBuilder;
import com.valdano.ad.url.UrlQueryParameters;
import com.lanvenix.http.Data;
import com.lanvenix.http.HttpBitmapLoadTask;
import com.lanvenix.http.HttpGetTask;
import com.lanvenix.http.IDataConverter;

/**
 * A banner advertisement: requests its ad data from the ad server with the URL its builder makes
 * from the tag key, then shows the image of the requested size. Without an image the default
 * house ad is shown, or the ad is hidden when AdManager is set to hide ads instead. Its requests run
 * on the thread pool, so they don't queue behind other tasks such as the slate countdown.
 */
public class Ad implements IAd {

    private static final String LOG_TAG = "Ad";

    /**
     * Told whether the ad data of a fetch came with an image of the requested size.
     */
    public interface AdFetchListener {
        void onFetchCompletion(boolean successfulAdFetch);
    }

    private final IAdUrlBuilder adUrlBuilder;
    private final IAdTagKey adTagKey;
    /**
     * Optional; it is null when the ad is built with the two-argument constructor, and then no
     * completion is reported.
     */
    private final AdFetchListener adFetchListener;

    /** The fetched ad; null until a fetch has completed, and again after clear(). */
    private AdData adData;

    public Ad(IAdUrlBuilder adUrlBuilder, IAdTagKey adTagKey) {
        this(adUrlBuilder, adTagKey, null);
    }

    public Ad(IAdUrlBuilder adUrlBuilder, IAdTagKey adTagKey, AdFetchListener adFetchListener) {
        this.adUrlBuilder = adUrlBuilder;
        this.adTagKey = adTagKey;
        this.adFetchListener = adFetchListener;
    }

    @Override
    public void fetchAdImage(ImageView adImageView, String adImageSizeKey) {
        // A kept ad is shown without a new request, but displayAdImage still sends its impressions
        // again on every call.
        if (adData != null) {
            displayAdImage(adImageView, adImageSizeKey);
        } else {
            Context context = adImageView.getContext();
            String adUrl = adUrlBuilder.createUrl(getUrlQueryParameters(adTagKey, context));
            new FetchAdDataTask(context, adUrl, adImageView, adImageSizeKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Drops the fetched ad, so the next fetchAdImage requests a new one.
     */
    public void clear() {
        adData = null;
    }

    /**
     * Overridable hook; the default builds banner parameters from the tag key and the view's
     * context, and the request URL is made from what it returns.
     */
    protected UrlQueryParameters getUrlQueryParameters(IAdTagKey adTagKey, Context context) {
        return AdTagGroup.buildBannerAdQueryParameters(adTagKey, context);
    }

    /**
     * Overridable; this is the image shown when no image of the size exists, and it is also handed
     * to the bitmap loader.
     */
    protected int getDefaultHouseAdResourceId() {
        return HouseAdManager.DEFAULT_HOUSE_AD_RESOURCE_ID;
    }

    /**
     * Undoes hideAdView. This is needed because a view hidden on an earlier display can be reused
     * when an image later appears; the containing group is found through the view's tag.
     */
    protected void restoreAdViewVisibility(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        ViewGroup containingViewGroup = getContainingViewGroup(imageView);
        if (containingViewGroup != null) {
            containingViewGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE makes the ad take no layout space; with a null group only the image view is hidden.
     */
    protected void hideAdView(ImageView imageView, ViewGroup containingViewGroup) {
        imageView.setVisibility(View.GONE);
        if (containingViewGroup != null) {
            containingViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Null before a fetch and after clear().
     */
    public String getRichMedia() {
        return adData != null ? adData.getRichMedia() : null;
    }

    /**
     * Like the getters below, this returns null (false for the browser flag) when nothing is
     * fetched or when the ad has no image data for this size key.
     */
    public String getClickUrl(String adImageSizeKey) {
        AdImageData adImageData = getAdImageData(adImageSizeKey);
        return adImageData != null ? adImageData.getClickUrl() : null;
    }

    public String getExpandedStaticUrl(String adImageSizeKey) {
        AdImageData adImageData = getAdImageData(adImageSizeKey);
        return adImageData != null ? adImageData.getExpandUrl() : null;
    }

    public boolean isUseExternalBrowser(String adImageSizeKey) {
        AdImageData adImageData = getAdImageData(adImageSizeKey);
        return adImageData != null && adImageData.isUseExternalBrowserIndicator();
    }

    /**
     * Counts the view of the expanded ad with the ad server and the third party tracker.
     */
    public void sendExpandedStaticImpressionCounts(Activity activity, String adImageSizeKey) {
        // Nothing is sent without image data for the size; blank tracker URLs are skipped inside
        // sendImpression.
        AdImageData adImageData = getAdImageData(adImageSizeKey);
        if (adImageData != null) {
            sendImpression(activity, adImageData.getExpandImpressionUrl());
            sendImpression(activity, adImageData.getExpandThirdPartyImpresssionUrl());
        }
    }

    private AdImageData getAdImageData(String adImageSizeKey) {
        // A size key the ad lacks gives null, just as a missing ad does.
        return adData != null ? adData.getAdImageDataMap().get(adImageSizeKey) : null;
    }

    private static ViewGroup getContainingViewGroup(ImageView imageView) {
        // The group is whatever was stored under this tag id on the view; an absent tag, or one
        // that is not a ViewGroup, gives null, so only the image view changes visibility.
        Object containingView = imageView.getTag(R.id.ad_containing_view_group_id);
        return containingView instanceof ViewGroup ? (ViewGroup) containingView : null;
    }

    private void displayAdImage(ImageView adImageView, String adImageSizeKey) {
        AdImageData adImageData = getAdImageData(adImageSizeKey);
        // An entry without a path counts as no image. Example: an ad with data for one size only,
        // asked for another size, takes a fallback branch and reports false.
        boolean hasImage = adImageData != null && adImageData.getPath() != null;
        if (hasImage) {
            // Made visible first, since an earlier display of this view may have hidden it.
            restoreAdViewVisibility(adImageView);
            new HttpBitmapLoadTask(adImageData.getPath(), adImageView,
                    HttpBitmapLoadTask.NO_DISPLAY_RESOURCE_ID, getDefaultHouseAdResourceId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Impressions go out once the load has started, one request per non-blank tracker, not
            // after the bitmap has arrived.
            sendImpression(adImageView.getContext(), adImageData.getImpDE_ImpressionTracker());
            sendImpression(adImageView.getContext(), adImageData.getThirdPartyImpressionTracker());
        } else if (AdManager.isHideAdInsteadOfUsingHouseOrDefaultAds()) {
            hideAdView(adImageView, getContainingViewGroup(adImageView));
        } else {
            Log.i(LOG_TAG, "No ad image of size " + adImageSizeKey + "; showing the default house ad.");
            adImageView.setImageResource(getDefaultHouseAdResourceId());
        }
        // Reported in every branch, with true only when an image load was started.
        if (adFetchListener != null) {
            adFetchListener.onFetchCompletion(hasImage);
        }
    }

    private static void sendImpression(Context context, String trackerUrl) {
        // Null, empty and whitespace-only URLs send nothing; the response is not converted or
        // used.
        if (trackerUrl != null && trackerUrl.trim().length() != 0) {
            new HttpGetTask<Void, Data>(context, trackerUrl, IDataConverter.NO_CONVERSION).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Holds the view and size key of the request, so the result is shown where it was asked for;
     * as an inner class it writes the outer ad's kept data.
     */
    private class FetchAdDataTask extends HttpGetTask<Void, AdData> {
        private final ImageView adImageView;
        private final String adImageSizeKey;

        FetchAdDataTask(Context context, String url, ImageView adImageView, String adImageSizeKey) {
            super(context, url, AdDataConverter.CONVERTER);
            this.adImageView = adImageView;
            this.adImageSizeKey = adImageSizeKey;
        }

        @Override
        protected void onPostExecute(AdData result) {
            // onPostExecute runs on the main thread, so the view can be updated here. A null
            // result leaves adData null, so a fallback is shown and the next fetchAdImage requests
            // again.
            super.onPostExecute(result);
            adData = result;
            displayAdImage(adImageView, adImageSizeKey);
        }
    }
}
