/*
 * Initializes the Krux event SDK once a context is supplied, firing a launch event, and adds the
 * user's advertising ID to a player's ad targeting. The single instance is created on the first
 * getInstance call.
 */
package com.valdano.trutv.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.valdano.android.player.CvpPlayer;

import tv.belsario.utils.ads.MobileCacheAdvertisingIdClient;

public class KruxHelper
{
    private static final String TAG = "KruxHelper";
    private static KruxHelper instance = null;

    private final String KRUX_ID = "YOUR_KRUX_ID";
    private final String LAUNCH_EVENT_ID = "YOUR_LAUNCH_EVENT_ID";

    private Context mContext = null;

    protected KruxHelper() {}

    public static KruxHelper getInstance()
    {
        if (instance == null)
        {
            instance = new KruxHelper();
        }

        return instance;
    }

    public void setupWithContext(Context context)
    {
        mContext = context;

        // Each call initializes the aggregator again and fires another launch event.
        KruxEventAggregator.initialize(mContext, KRUX_ID, null, true);

        Bundle eventAttributes = new Bundle();
        eventAttributes.putString("application", "launch");
        KruxEventAggregator.fireEvent(LAUNCH_EVENT_ID, eventAttributes);
    }

    public void addKruxParametersToCVPPlayer(CvpPlayer player)
    {
        Log.d(TAG, "Adding Krux parameters to CVP player.");

        // The advertising ID cached on each foreground, given only when the user has not limited ad
        // tracking ("UNKNOWN" until the first lookup finishes, so players created earlier get no
        // Krux value).
        MobileCacheAdvertisingIdClient adIdClient = MobileCacheAdvertisingIdClient.getInstance();
        // Only the exact string "false" adds the key; "true" or any other value leaves the player
        // without it.
        if (adIdClient.getLimitAdTracking().equals("false"))
        {
            player.setAdKeyValue("krux_user", adIdClient.getDeviceIDFA());
        }
    }
}
