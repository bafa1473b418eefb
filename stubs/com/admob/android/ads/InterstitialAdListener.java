/*
 * Stand-in for the old AdMob SDK's com.admob.android.ads.InterstitialAdListener (not served).
 */
package com.admob.android.ads;

public interface InterstitialAdListener {
    void onReceiveInterstitial(InterstitialAd ad);

    void onFailedToReceiveInterstitial(InterstitialAd ad);
}
