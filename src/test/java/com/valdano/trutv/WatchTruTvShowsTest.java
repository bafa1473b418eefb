/*
 * Walks the Watch truTV show screens against the ShowFeeds servers. The shows list opens a show's
 * detail, whose pager holds an episodes fragment, a clips fragment and an about tab. A tapped row
 * starts the full-screen CVP player with the chosen video id. Feeds load asynchronously, so each
 * step waits with ShowFeeds.waitFor before asserting. Each test registers the clip's media URL
 * with ShadowMediaPlayer before the player opens it, and that registration decides whether the
 * clip plays with a known duration or fails. Some tests rewrite the episodes feed first to reach
 * the empty and one-season layouts.
 */
package com.valdano.trutv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdano.trutv.adapters.ShowDetailSeasonalListViewAdapter;
import com.valdano.trutv.adapters.ShowVideoListViewAdapter;
import com.valdano.trutv.fragments.ShowDetailVideosFragment;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Watch truTV show screens: the shows list, a show's detail with its tabs, and the player they start. */
@RunWith(RobolectricTestRunner.class)
public class WatchTruTvShowsTest {
    /**
     * A new ShowFeeds is made for each test, so a rewritten feed never carries into the next test.
     */
    private ShowFeeds feeds;

    @Before
    public void startFeeds() throws Exception {
        feeds = new ShowFeeds();
    }

    @After
    public void stopFeeds() {
        // Runs after every test, even a failed one, so both servers always stop.
        feeds.stop();
    }

    @Test
    public void aShowOpensItsDetailWhoseEpisodesBySeasonAndClipsPlay() throws Exception {
        ShowDetailActivity detail = openShow(2);
        assertEquals("Impractical Jokers", ((TextView) detail.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("New episodes Thursdays 10/9c", ((TextView) detail.findViewById(R.id.subtitle_text_view)).getText().toString());

        // full episodes, two seasons: one row per season, holding its episodes
        ListFragment episodes = videosFragment(detail, 0);
        // The adapter is set only once the episodes feed has been answered and parsed.
        ShowFeeds.waitFor(() -> episodes.getListAdapter() != null);
        ListAdapter seasons = episodes.getListAdapter();
        // Two seasons make the fragment use the seasonal adapter, with one row per season.
        assertTrue(seasons instanceof ShowDetailSeasonalListViewAdapter);
        assertEquals(2, seasons.getCount());
        View season2 = seasons.getView(1, null, episodes.getListView());
        assertEquals("Season 2", ((TextView) season2.findViewById(R.id.season_text)).getText().toString());
        LinearLayout season2Episodes = (LinearLayout) season2.findViewById(R.id.episodes_container);
        // Children alternate spacer and episode, so two episodes give four children: 0 spacer, 1
        // first episode, 2 spacer, 3 second episode.
        assertEquals(4, season2Episodes.getChildCount()); // a spacer before each episode
        // Clicks child 1, the season's first episode.
        season2Episodes.getChildAt(1).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.valdano.trutv.FullScreenCVPActivity", play.getComponent().getClassName());
        assertEquals("cma-201", play.getStringExtra("video_id"));
        // Full episodes are started with auth_required set to true.
        assertTrue(play.getBooleanExtra("auth_required", false));

        // clips tab
        detail.findViewById(R.id.nav_short_clips).performClick();
        assertTrue(detail.findViewById(R.id.nav_short_clips).isSelected());
        // Index 1 picks the second videos fragment, the clips one.
        ListFragment clips = videosFragment(detail, 1);
        ShowFeeds.waitFor(() -> clips.getListAdapter() != null);
        assertTrue(clips.getListAdapter() instanceof ShowVideoListViewAdapter);
        View clipRow = clips.getListAdapter().getView(0, null, clips.getListView());
        assertEquals("Q Loses the Bet", ((TextView) clipRow.findViewById(R.id.title1_text_view)).getText().toString());
        clipRow.performClick();
        play = shadowOf(detail).getNextStartedActivity();
        assertEquals("clip-1", play.getStringExtra("video_id"));
        // Clips are started with the clip extra set to true.
        assertTrue(play.getBooleanExtra("clip", false));
        // The media info must be registered before the player opens the URL. 60000 ms makes a
        // 60-second clip, and 0 gives no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(feeds.cvp.getMediaUrl("clip-1")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FullScreenCVPActivity player = Robolectric.buildActivity(FullScreenCVPActivity.class, play).setup().get();
        assertEquals(play.getStringExtra("now_playing_line_one"),
            ((TextView) player.findViewById(R.id.top_text_line_one)).getText().toString());
        // the clip's video loads and plays; pause, play and a seek show on its controls
        SeekBar seekBar = player.findViewById(R.id.seekbar_video);
        // The seek bar counts whole seconds, so a max of 60 shows the 60000 ms clip has been
        // prepared.
        ShowFeeds.waitFor(() -> seekBar.getMax() == 60);
        assertEquals(View.GONE, player.findViewById(R.id.message_container).getVisibility());
        assertEquals("no caption tracks, no captions button", View.GONE, player.findViewById(R.id.btn_closed_caption).getVisibility());
        TextView countUp = player.findViewById(R.id.video_time_count_up);
        TextView countDown = player.findViewById(R.id.video_time_count_down);
        ImageButton playPause = player.findViewById(R.id.btn_play_pause);
        // Advancing the main looper's clock three seconds moves playback with it: 3 s elapsed, and
        // 60 - 3 = 57 s left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", countUp.getText().toString());
        assertEquals("00:57", countDown.getText().toString());
        // Looks in the log for an event32 hit that carries the clip id.
        assertTrue("the clip's start reaches Omniture", org.robolectric.shadows.ShadowLog.getLogsForTag("ADMS_Measurement").stream()
            .anyMatch(hit -> hit.msg.startsWith("hit events=event32 ") && hit.msg.contains("clip-1")));
        // Pauses playback: two more seconds pass, yet the count stays at 00:03 and the button
        // shows the play image.
        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.cvp_play_btn, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals("00:03", countUp.getText().toString());
        // Plays again, so the next two seconds move the count from 00:03 to 00:05.
        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.cvp_pause_btn, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals("00:05", countUp.getText().toString());
        // Calls the listener directly with fromUser true, as a drag to 30 would. The player seeks
        // to 30 s, and the count shows 00:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        ShadowLooper.idleMainLooper();
        assertEquals("00:30", countUp.getText().toString());
        assertEquals(30, seekBar.getProgress());

        // about tab
        detail.findViewById(R.id.nav_about).performClick();
        // The about text view exists only once the about tab's content has loaded.
        ShowFeeds.waitFor(() -> detail.findViewById(R.id.about_text_view) != null);
        assertEquals("Four friends dare each other into public embarrassment.",
            ((TextView) detail.findViewById(R.id.about_text_view)).getText().toString());
    }

    @Test
    public void aClipWhoseVideoFailsShowsItsError() throws Exception {
        // Registering an exception for the URL makes the media fail with the given IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(feeds.cvp.getMediaUrl("clip-1")), new IOException("unreadable media"));
        FullScreenCVPActivity player = playFirstClip();
        View error = player.findViewById(R.id.error_text_view);
        ShowFeeds.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        // On failure the progress bar is gone, and the error view and its message are shown.
        assertEquals(View.GONE, player.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("This video could not be played. Please try again.",
            ((TextView) player.findViewById(R.id.message_text_view)).getText().toString());
    }

    @Test
    public void aClipWithCaptionTracksShowsTheCaptionsButtonThatSwitchesThem() throws Exception {
        // With a caption track added for the clip, the captions button appears once the player has
        // loaded.
        feeds.cvp.addCaptionTrack("clip-1", "en", feeds.cvp.getBaseUrl() + "/cvp/captions/clip-1.en.vtt");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(feeds.cvp.getMediaUrl("clip-1")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FullScreenCVPActivity player = playFirstClip();
        ImageButton captions = player.findViewById(R.id.btn_closed_caption);
        ShowFeeds.waitFor(() -> captions.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, captions.getVisibility());
        captions.performClick();
        // Each click switches both the player-wide captions flag and the button image.
        assertEquals(R.drawable.cvp_cc_on_btn, shadowOf(captions.getDrawable()).getCreatedFromResId());
        assertTrue(com.valdano.android.player.CvpPlayer.isCaptionsEnabled());
        captions.performClick();
        assertEquals(R.drawable.cvp_cc_off_btn, shadowOf(captions.getDrawable()).getCreatedFromResId());
        assertFalse(com.valdano.android.player.CvpPlayer.isCaptionsEnabled());
    }

    @Test
    public void aClipLeftAndResumedWhileItsPlayerLoadsStillPlays() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(feeds.cvp.getMediaUrl("clip-1")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<FullScreenCVPActivity> screen = firstClipScreen().setup();
        // Pausing and resuming before the media is prepared must not lose playback; the seek bar
        // still reaches 60.
        screen.pause().resume();
        SeekBar seekBar = screen.get().findViewById(R.id.seekbar_video);
        ShowFeeds.waitFor(() -> seekBar.getMax() == 60);
        assertEquals(60, seekBar.getMax());
    }

    @Test
    @Config(qualifiers = "ja")
    public void aShowsEpisodesListOnADeviceInAnotherLanguage() throws Exception {
        ListFragment episodes = videosFragment(openShow(2), 0);
        ShowFeeds.waitFor(() -> episodes.getListAdapter() != null);
        assertEquals(2, episodes.getListAdapter().getCount());
    }

    @Test
    public void anEpisodeForSignedInViewersWaitsForTheSignIn() throws Exception {
        ShowDetailActivity detail = openShow(2);
        ListFragment episodes = videosFragment(detail, 0);
        ShowFeeds.waitFor(() -> episodes.getListAdapter() != null);
        // Opens season 2 so its second episode, child 3, can be clicked; the assertion below
        // checks that no player starts.
        View season2 = episodes.getListAdapter().getView(1, null, episodes.getListView());
        ((LinearLayout) season2.findViewById(R.id.episodes_container)).getChildAt(3).performClick();
        // A condition that never holds makes waitFor run its full five seconds, giving any start a
        // chance to happen before the test asserts none did.
        ShowFeeds.waitFor(() -> false);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aShowWithoutEpisodesSaysSoAndTurnsToItsClips() throws Exception {
        // Replaces the episodes feed with one whose data array is empty.
        feeds.write("episodes", "{\"data\": {\"data\": []}}");
        ShowDetailActivity detail = openShow(1);
        ListFragment episodes = videosFragment(detail, 0);
        ShowFeeds.waitFor(() -> episodes.getListAdapter() != null);
        TextView noContent = (TextView) episodes.getView().findViewById(R.id.no_content_text_view);
        assertEquals(View.VISIBLE, noContent.getVisibility());
        assertEquals("No episodes at this time.  Check back later.", noContent.getText().toString());
        // With no episodes, the detail screen switches itself to the clips tab.
        assertTrue(detail.findViewById(R.id.nav_short_clips).isSelected());
    }

    @Test
    public void aShowOfOneSeasonListsItsEpisodesAndARecycledRowShowsItsNumber() throws Exception {
        // Writes one season with two episodes, numbered 0 and 2.
        feeds.write("episodes", "{\"data\": {\"data\": ["
            + "{\"title\": \"Pawn Special\", \"seasonNumber\": 1, \"episodeNumber\": 0, \"cmaEpisodeId\": \"cma-100\"},"
            + "{\"title\": \"Gold Rush\", \"seasonNumber\": 1, \"episodeNumber\": 2, \"cmaEpisodeId\": \"cma-102\"}]}}");
        ShowDetailActivity detail = openShow(1);
        ListFragment episodes = videosFragment(detail, 0);
        ShowFeeds.waitFor(() -> episodes.getListAdapter() != null);
        ListAdapter rows = episodes.getListAdapter();
        // A single season makes the fragment use the flat video adapter instead of the seasonal
        // one.
        assertTrue(rows instanceof ShowVideoListViewAdapter);
        View special = rows.getView(0, null, episodes.getListView());
        // Episode number 0 hides the number line.
        assertEquals(View.GONE, special.findViewById(R.id.title2_text_view).getVisibility());
        // Rebinding that row for the next episode must make the number visible again and show
        // EPISODE 2.
        View reused = rows.getView(1, special, episodes.getListView());
        TextView number = (TextView) reused.findViewById(R.id.title2_text_view);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("EPISODE 2", number.getText().toString());
    }

    @Test
    public void theLiveDialogPlaysTheFeedChosen() throws Exception {
        WatchTruTvActivity home = Robolectric.buildActivity(WatchTruTvActivity.class).setup().get();
        // The dialog fragment is added asynchronously and is found by its tag once the transaction
        // has run.
        home.showLiveDialog();
        ShowFeeds.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Live Now Dialog") != null);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Live Now Dialog");
        // Tapping the west feed's text starts live playback of the configured west feed id.
        dialog.getDialog().findViewById(R.id.west_now_playing_text_view).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertTrue(play.getBooleanExtra("live_tv", false));
        assertEquals(com.valdano.trutv.model.AppConfig.getWestLiveFeedVideoId(), play.getStringExtra("video_id"));
        assertEquals("NOW ON: WEST", play.getStringExtra("now_playing_line_one"));
    }

    /** Opens the shows list and taps the show at the given row (row 0 is the action bar's offset). */
    private ShowDetailActivity openShow(int row) throws Exception {
        WatchTruTvActivity home = Robolectric.buildActivity(WatchTruTvActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list_view);
        // Waits until all three rows are present.
        ShowFeeds.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        // Both the position and the id are the row number, and no view is passed.
        list.performItemClick(null, row, row);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), open.getComponent().getClassName());
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, open).setup().get();
        // Returns only once the pager has made its first videos fragment, which tests then look up
        // by index.
        ShowFeeds.waitFor(() -> videosFragment(detail, 0) != null);
        return detail;
    }

    /** Opens the second show's clips and plays the first. */
    private FullScreenCVPActivity playFirstClip() throws Exception {
        // Builds the player from the intent the clip tap started and takes it through setup.
        return firstClipScreen().setup().get();
    }

    /** Opens the second show's clips and taps the first: the player screen it starts. */
    private ActivityController<FullScreenCVPActivity> firstClipScreen() throws Exception {
        ShowDetailActivity detail = openShow(2);
        detail.findViewById(R.id.nav_short_clips).performClick();
        ListFragment clips = videosFragment(detail, 1);
        ShowFeeds.waitFor(() -> clips.getListAdapter() != null);
        clips.getListAdapter().getView(0, null, clips.getListView()).performClick();
        // The controller is returned before setup, so a test can drive the lifecycle itself, for
        // example pausing and resuming while the clip loads.
        return Robolectric.buildActivity(FullScreenCVPActivity.class, shadowOf(detail).getNextStartedActivity());
    }

    /** The pager's videos fragment for the episodes (0) or the clips (1). */
    private static ListFragment videosFragment(ShowDetailActivity detail, int index) {
        // Counts only videos fragments, in the fragment manager's order. The post-increment makes
        // index 0 match the first such fragment and index 1 the second.
        int seen = 0;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShowDetailVideosFragment && seen++ == index) {
                return (ListFragment) fragment;
            }
        }
        // Returns null when the pager has not yet made that many videos fragments, which is what
        // callers wait on.
        return null;
    }
}
