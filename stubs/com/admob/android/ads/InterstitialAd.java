/*
 * Stand-in for the old AdMob SDK's com.admob.android.ads.InterstitialAd (not served, an ad
 * service): requestAd answers its listener on the main thread (see AdManager for when an ad
 * comes); show displays nothing here, it only marks the ad as shown.
 */
package com.admob.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public enum Event { APP_START, SCREEN_CHANGE, PRE_ROLL, POST_ROLL, OTHER }

    private final Event event;
    private InterstitialAdListener listener;
    private String keywords;
    private String searchQuery;
    private boolean ready;
    private boolean shown;

    public InterstitialAd(Event event, InterstitialAdListener listener) {
        this.event = event;
        this.listener = listener;
    }

    public void requestAd(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = AdManager.servesAd(true);
                if (listener == null) return;
                if (ready) {
                    listener.onReceiveInterstitial(InterstitialAd.this);
                } else {
                    listener.onFailedToReceiveInterstitial(InterstitialAd.this);
                }
            }
        });
    }

    public void show(Activity activity) {
        shown = ready;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Keywords and the search query are only stored here and reach no request, while the SDK sends
     * them with its ad request.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }
}
