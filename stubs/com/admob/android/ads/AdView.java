/*
 * Stand-in for the old AdMob SDK's com.admob.android.ads.AdView (not served, an ad service): a
 * banner view that requests its ad on the main thread once built, and tells its listener whether
 * one came (see AdManager for when it does).
 */
package com.admob.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean hasAd;
    private int primaryTextColor;
    private int secondaryTextColor;
    private String keywords;
    private String searchQuery;
    private int requestInterval;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            hasAd = AdManager.servesAd(false);
            if (listener == null) return;
            if (hasAd) {
                listener.onReceiveAd(AdView.this);
            } else {
                listener.onFailedToReceiveAd(AdView.this);
            }
        }
    };

    public AdView(Context context) {
        super(context);
        handler.post(request);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setPrimaryTextColor(int color) {
        primaryTextColor = color;
    }

    public void setSecondaryTextColor(int color) {
        secondaryTextColor = color;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    /**
     * The interval is stored but unused, so one request is made and the refreshed-ad callbacks
     * never come, unlike the SDK, which requests again at this interval.
     */
    public void setRequestInterval(int seconds) {
        requestInterval = seconds;
    }

    public boolean hasAd() {
        return hasAd;
    }

    /** Drops a request not yet made and the ad held. */
    public void cleanup() {
        handler.removeCallbacks(request);
        hasAd = false;
    }
}
