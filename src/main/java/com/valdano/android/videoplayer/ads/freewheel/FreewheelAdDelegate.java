/*
 * Keeps the FreeWheel account settings that the preroll and midroll managers share. It builds one
 * ad context per ad request, all from a single FreeWheel ad manager that is made lazily.
 */
package com.valdano.android.videoplayer.ads.freewheel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Random;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;

/**
 * Holds the FreeWheel account settings (ad server, network, profile, site section) shared by the
 * preroll and midroll managers, and makes the ad context of each of their requests.
 */
public class FreewheelAdDelegate {

    private final Context appContext;
    private final String serverUrl;
    private final int networkId;
    private final String profile;
    private final String siteSectionId;
    private final Random random = new Random();
    @Nullable private IAdManager adManager;

    public FreewheelAdDelegate(@NonNull Context context, String serverUrl, int networkId, String profile, String siteSectionId) {
        // Only the application context is held, so an Activity passed in isn't retained.
        this.appContext = context.getApplicationContext();
        this.serverUrl = serverUrl;
        this.networkId = networkId;
        this.profile = profile;
        this.siteSectionId = siteSectionId;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Returns a new ad context for one request, set up with the profile, site section, the video
     * asset (id and duration) and the given key values.
     */
    @NonNull
    public IAdContext newAdContext(String assetId, long durationMillis, @Nullable Map<String, ?> keyValues) {
        // The ad manager is made on the first request and reused for every later one.
        if (adManager == null) {
            adManager = new AdManager(appContext, 0);
            adManager.setServer(serverUrl);
            adManager.setNetwork(networkId);
        }

        IAdContext adContext = adManager.newContext();
        IConstants constants = adContext.getConstants();
        adContext.setProfile(profile, null, null, null);
        // A fresh random non-negative number below Integer.MAX_VALUE is drawn here, and another
        // for the video asset, on every context.
        adContext.setSiteSection(siteSectionId, random.nextInt(Integer.MAX_VALUE), 0, constants.ID_TYPE_CUSTOM(), 0);
        // The duration is passed in seconds, e.g. 90500 ms becomes 90.5.
        adContext.setVideoAsset(assetId, durationMillis / 1000.0, null, constants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(),
                                random.nextInt(Integer.MAX_VALUE), 0, constants.ID_TYPE_CUSTOM(), 0,
                                constants.VIDEO_ASSET_DURATION_TYPE_EXACT());
        if (keyValues != null) {
            for (Map.Entry<String, ?> entry : keyValues.entrySet()) {
                // Null values are skipped; the others are stringified.
                if (entry.getValue() != null) adContext.addKeyValue(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return adContext;
    }
}
