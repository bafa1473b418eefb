/*
 * Loads the expanded image named in the starting intent into the view. When a click URL was
 * passed, a tap opens the landing page through AdManager with the passed browser choice.
 */
package com.valdano.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valdano.ad.AdManager;
import com.valdano.ad.R;
import com.lanvenix.http.HttpBitmapLoadTask;

/**
 * Shows the expanded image of a static ad; a tap on it opens the ad's click URL.
 */
public class ExpandedStaticAdActivity extends Activity {

    /**
     * The click URL is read from the intent under this literal name, so whoever starts the
     * activity must use the same key.
     */
    private static final String CLICK_URL_TAG = "clickAdUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_expanded_static_view);

        final String expandedStaticAdUrl = getIntent().getStringExtra(AdManager.EXPANDED_STATIC_TAG);
        final String clickUrl = getIntent().getStringExtra(CLICK_URL_TAG);
        // An absent extra counts as false.
        final boolean useExternalBrowser = getIntent().getBooleanExtra(AdManager.USE_EXTERNAL_BROWSER_TAG, false);

        ImageView expandedAdImageView = (ImageView) findViewById(R.id.ad_expanded_static_image_view);
        new HttpBitmapLoadTask(expandedStaticAdUrl, expandedAdImageView).execute();
        // With no click URL, the image takes no taps.
        if (clickUrl != null) {
            expandedAdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.displayLandingPageAd(ExpandedStaticAdActivity.this, clickUrl, useExternalBrowser);
                }
            });
        }
    }
}
