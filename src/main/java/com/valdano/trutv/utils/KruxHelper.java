package com.valdano.trutv.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.valdano.android.player.CvpPlayer;

public class KruxHelper
{
    private static final String TAG = "KruxHelper";
    private static KruxHelper instance = null;

    private final String KRUX_ID = "YOUR_KRUX_ID";
    private final String LAUNCH_EVENT_ID = "YOUR_LAUNCH_EVENT_ID";

    private Context mContext = null;
    private String adIdentifier = null;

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

        KruxEventAggregator.initialize(mContext, KRUX_ID, null, true);

        Bundle eventAttributes = new Bundle();
        eventAttributes.putString("application", "launch");
        KruxEventAggregator.fireEvent(LAUNCH_EVENT_ID, eventAttributes);

        // The advertising ID lookup blocks, so it runs off the calling thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    gotAdInfo(adInfo);
                }
                catch (Exception e) {
                    Log.d(TAG, "Could not retrieve advertising ID: " + e.getLocalizedMessage());
                }
                // This runs after both success and failure. Passing null changes nothing, because
                // gotAdInfo ignores it.
                gotAdInfo(null);
            }
        });
        t.start();
    }

    /**
     * Keeps the ID only when the user has not limited ad tracking. Otherwise adIdentifier stays as
     * it was.
     */
    private void gotAdInfo(AdvertisingIdClient.Info adInfo)
    {
        if (adInfo != null && adInfo.isLimitAdTrackingEnabled() == false)
        {
            Log.d(TAG, "Got advertising ID: " + adInfo.getId());
            adIdentifier = adInfo.getId();
        }
    }

    public void addKruxParametersToCVPPlayer(CvpPlayer player)
    {
        Log.d(TAG, "Adding Krux parameters to CVP player.");

        // Stays null until the background lookup finishes, so players created earlier get no Krux
        // value.
        if (adIdentifier != null)
        {
            player.setAdKeyValue("krux_user", adIdentifier);
        }
    }
}
