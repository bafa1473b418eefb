/*
 * Checks that SlateAdDisplayActivity fetches its slate image through AdManager from LocalAdServer
 * and shows it with a countdown. It also checks that the activity falls back to the default house
 * ad image when the server is stopped. Setup points ad calls at a fresh server using the
 * application context. Each test polls the looper until the image view gets a drawable, then
 * presses quit to end the countdown.
 */
package com.valdano.ad.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valdano.ad.AdManager;
import com.valdano.ad.HouseAdManager;
import com.valdano.ad.R;
import com.valdano.ad.server.LocalAdServer;
import com.valdano.ad.url.AdUrlBuilder;
import com.valdano.testing.ShadowXml;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class SlateAdDisplayActivityTest {
    private LocalAdServer adServer;

    @Before
    public void pointAdsAtLocalServer() throws Exception {
        adServer = new LocalAdServer();
        AdUrlBuilder builder = new AdUrlBuilder(adServer.getAdCallUrl());
        AdManager.initAdSubSystem(RuntimeEnvironment.getApplication(), builder, builder);
    }

    @After
    public void stopServer() {
        adServer.stop();
    }

    @Test
    public void slateAdIsFetchedFromTheAdServerAndShown() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the slate
        // fetch.
        Activity activity = Robolectric.buildActivity(SlateAdDisplayActivity.class).setup().get();
        ImageView slate = activity.findViewById(R.id.ad_slate_image_view);

        Bitmap shown = null;
        // Pumps the looper and sleeps 25 ms between checks, up to 200 times, until a bitmap
        // appears.
        for (int i = 0; i < 200 && shown == null; i++) {
            ShadowLooper.idleMainLooper();
            Drawable drawable = slate.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                shown = ((BitmapDrawable) drawable).getBitmap();
            } else {
                Thread.sleep(25);
            }
        }
        assertNotNull("slate image shown", shown);
        // The server's slate image is 800 by 480.
        assertEquals(800, shown.getWidth());
        assertEquals(480, shown.getHeight());

        // The first ad call must name the video slate position and the phone page type.
        Map<String, String> call = adServer.getAdCalls().get(0);
        assertEquals("app_videoslate", call.get("cnn_position"));
        assertEquals("android_phone", call.get("cnn_pagetype"));
        assertTrue(((TextView) activity.findViewById(R.id.countdown)).getText().toString().startsWith("Video will show in"));
        activity.findViewById(R.id.quitSlateAdButton).performClick(); // ends its countdown task
    }

    @Test
    public void slateShowsTheDefaultHouseAdWhenTheAdServerFails() throws Exception {
        // Stopping the server before the activity starts makes its ad call fail.
        adServer.stop();
        Activity activity = Robolectric.buildActivity(SlateAdDisplayActivity.class).setup().get();
        ImageView slate = activity.findViewById(R.id.ad_slate_image_view);
        // Any drawable ends the wait, since the fallback is a resource drawable rather than a
        // downloaded bitmap.
        for (int i = 0; i < 200 && slate.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The shown drawable must have been created from the default slate house ad resource.
        assertEquals(HouseAdManager.DEFAULT_SLATE_HOUSE_AD_RESOURCE_ID, shadowOf(slate.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.quitSlateAdButton).performClick(); // ends its countdown task
    }
}
