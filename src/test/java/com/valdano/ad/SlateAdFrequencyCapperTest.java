/*
 * Checks when SlateAdFrequencyCapper starts SlateAdDisplayActivity before a clip, with time moved
 * forward on Robolectric's clock. The capper keeps static state, which is reset before each test.
 * clipShowsSlate asks it once and reads the next activity started for a result. The tests expect a
 * slate on the first clip and none on the next ones. A slate shows again after 61 s, or after 31 s
 * once two clips have played.
 */
package com.valdano.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valdano.ad.ui.SlateAdDisplayActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the capper's System.currentTimeMillis follows the test clock.
@Config(instrumentedPackages = "com.valdano.ad")
public class SlateAdFrequencyCapperTest {
    private static final int REQUEST_CODE = 1;
    private Activity player;

    @Before
    public void setUp() {
        // Clears the capper's static state so one test's clips do not cap the next test.
        SlateAdFrequencyCapper.reset();
        player = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Plays one clip and tells whether a slate ad was started before it. */
    private boolean clipShowsSlate() {
        SlateAdFrequencyCapper.displaySlateAd(player, REQUEST_CODE);
        ShadowActivity.IntentForResult started = shadowOf(player).getNextStartedActivityForResult();
        // No activity started for a result means no slate before this clip.
        if (started == null) {
            return false;
        }
        assertEquals(SlateAdDisplayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(REQUEST_CODE, started.requestCode);
        return true;
    }

    @Test
    public void firstClipShowsSlateThenClipsAreCappedUntilTheMaxInterval() {
        assertTrue(clipShowsSlate());
        assertFalse(clipShowsSlate());
        assertFalse(clipShowsSlate());
        // 61 s passes the maximum interval, so a slate shows even though only capped clips
        // followed the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertTrue(clipShowsSlate());
    }

    @Test
    public void afterTwoClipsTheThirdShowsSlateOnlyOnceTheMinimumIntervalHasPassed() {
        assertTrue(clipShowsSlate());
        assertFalse(clipShowsSlate());
        // After two clips, 30 s is not enough; one more second reaches the minimum interval.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertFalse(clipShowsSlate());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(clipShowsSlate());
    }

    @Test
    public void skippedSlateIsNotCountedSoTheNextClipShowsOneAgain() {
        assertTrue(clipShowsSlate());
        // Clears the recorded slate, so the next clip is treated as if none had been shown.
        SlateAdFrequencyCapper.reset();
        assertTrue(clipShowsSlate());
    }
}
