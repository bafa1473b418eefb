package com.valdano.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdano.ad.url.AdTagGroup;
import com.valdano.ad.url.IAdTagKey;
import com.valdano.ad.url.IAdUrlBuilder;
import com.valdano.ad.url.UrlQueryParameters;

/**
 Allow for a slate ad to be shown.  It differs from a
 NormalAd, specifically in that it uses a different
 set of query parameters.
 */
public class SlateAd extends Ad {

    /**
     * Delay of 5000 ms before the slate can move on, counted down in 1000 ms steps: five ticks.
     */
    public static final int SLATE_DELAY_IN_MILLIS = 5000;
    public static final int SLATE_COUNTDOWN_DECREMENT_IN_MILLIS = 1000;

    public static final String SLATE_LARGE = "Large-slate";
    public static final String SLATE_MEDIUM = "Large-medium";

    /**
     * Package-private constructor with no fetch listener, for callers inside com.valdano.ad.
     */
    SlateAd(IAdUrlBuilder adUrlBuilder, IAdTagKey adTagKey) {
        super(adUrlBuilder, adTagKey);
    }

    public SlateAd(IAdUrlBuilder slateAdUrlBuilder, IAdTagKey adTagKey, AdFetchListener adFetchListener) {
        super(slateAdUrlBuilder, adTagKey, adFetchListener);
    }

    /**
     * Slate ads build their own query parameter set, which is what sets them apart from other ad
     * types.
     */
    @Override
    protected UrlQueryParameters getUrlQueryParameters(IAdTagKey adTagKey, Context context) {
        return AdTagGroup.buildSlateAdQueryParameters(adTagKey, context);
    }

    @Override
    protected int getDefaultHouseAdResourceId() {
        return HouseAdManager.DEFAULT_SLATE_HOUSE_AD_RESOURCE_ID;
    }

    /**
     * Left empty because a viewed slate is removed at once, so its visibility is never restored.
     */
    @Override
    protected void restoreAdViewVisibility(ImageView imageView) {
        // - DO NOT RESTORE -- once this is viewed,
        // - it will immediately be removed and application moves on
    }

    /**
     * Left empty on purpose: the slate is never hidden, only removed after viewing.
     */
    @Override
    protected void hideAdView(ImageView imageView,
            ViewGroup containingViewGroup) {
        // - DO NOT HIDE -- once this is viewed, it will immediately be removed and application moves on
    }

}
