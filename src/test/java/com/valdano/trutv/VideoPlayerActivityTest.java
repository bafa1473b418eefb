/*
 * Covers the slate ad shown before clip playback. Opening the player with a clip starts the slate
 * ad screen for a result, and the clip's video path is already set. An OK result starts the video,
 * while a cancel closes the player. The frequency capper's state carries across player launches,
 * so it is reset before each test, and a second clip opened right after the first gets no slate.
 */
package com.valdano.trutv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.valdano.ad.SlateAdFrequencyCapper;
import com.valdano.ad.ui.SlateAdDisplayActivity;
import com.valdano.trutv.model.TTVVideoClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Before
    public void freshCapper() {
        // Without this reset, a slate shown in one test could change whether the next test's
        // player starts one.
        SlateAdFrequencyCapper.reset();
    }

    private static VideoPlayerActivity openClip(String guid) {
        // The GUID goes into the clip's video URL and related key, so each GUID gives a distinct
        // clip with its own path.
        TTVVideoClip clip = new TTVVideoClip(guid, "A clip", "About the clip", "A show", "Comedy", "funny",
                "http://www.media-app.example/clip", "http://127.0.0.1:9/" + guid + ".mp4", "http://127.0.0.1:9/thumb.jpg",
                "related-" + guid, 0L, 60f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("clip", clip).putExtra("tallavex_section_key", "clips");
        // setup takes the activity through create, start and resume, after which the slate ad has
        // been started.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void slateAdComesBeforeTheFirstClipAndTheNextClipIsCapped() {
        VideoPlayerActivity player = openClip("clip-1");
        ShadowActivity.IntentForResult slate = shadowOf(player).getNextStartedActivityForResult();
        assertNotNull("slate ad started", slate);
        assertEquals(SlateAdDisplayActivity.class.getName(), slate.intent.getComponent().getClassName());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The path is set before the ad result arrives, so the video can start as soon as the
        // slate returns.
        assertEquals("http://127.0.0.1:9/clip-1.mp4", video.getVideoPath());

        shadowOf(player).receiveResult(slate.intent, Activity.RESULT_OK, null);
        assertFalse(player.isFinishing());
        // An OK result from the slate starts the video instead of finishing the screen.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        VideoPlayerActivity next = openClip("clip-2");
        // The second player is opened in the same test without resetting the capper, so it must
        // start no slate.
        assertNull("capped: no slate before the next clip", shadowOf(next).getNextStartedActivityForResult());
    }

    @Test
    public void skippingTheSlateAdClosesThePlayer() {
        VideoPlayerActivity player = openClip("clip-1");
        ShadowActivity.IntentForResult slate = shadowOf(player).getNextStartedActivityForResult();
        shadowOf(player).receiveResult(slate.intent, Activity.RESULT_CANCELED, null);
        // A cancelled slate result finishes the player without playing.
        assertTrue(player.isFinishing());
    }
}
