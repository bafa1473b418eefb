/*
 * Stand-in for the old AdMob SDK's com.admob.android.ads.AdListener (not served): what an AdView
 * tells about its requests.
 */
package com.admob.android.ads;

public interface AdListener {
    void onReceiveAd(AdView ad);

    void onFailedToReceiveAd(AdView ad);

    void onReceiveRefreshedAd(AdView ad);

    void onFailedToReceiveRefreshedAd(AdView ad);
}
