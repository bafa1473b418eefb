/*
 * Starts the app's home screen the way the launcher does, against feeds served by FeedRun. It
 * finds the activity through the manifest's launcher entries, waits for the featured show to load,
 * and collects every visible text on the screen. The texts are printed and a picture is written to
 * disk. The featured title and episode are then checked against the show the shared Schedule
 * reports as current or next. FeedRun is created before each test and stopped after it, so the
 * app's feed URLs point at a live server only while a test runs.
 */
package com.valdano.trutv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the manifest's launcher activity, with the feeds of a run served by the feed server
 * stand-in. Prints the texts its screen shows and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private FeedRun feeds;

    @Before
    public void serveFeeds() throws Exception {
        feeds = new FeedRun();
    }

    @After
    public void stopFeeds() {
        feeds.stop();
    }

    @Test
    public void launcherShowsTheFeaturedShowAndTheSchedule() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The order the package manager returns is relied on: the first entry must be
        // WatchTruTvActivity, and the second is the screen this test starts.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // the truTV home screen, and the Watch truTV shows (WatchTruTvShowsTest starts those)
        assertEquals(2, launchers.size());
        assertEquals(WatchTruTvActivity.class.getName(), launchers.get(0).activityInfo.name);
        // The home class is read from the manifest entry by name, so the test follows whatever
        // activity is registered second. asSubclass fails at once if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(1).activityInfo.name).asSubclass(Activity.class);

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
        final Activity home = controller.get();
        // The show title fills once the feeds load in the background, so the screen is read only
        // after it has text.
        FeedRun.waitFor(() -> ((TextView) home.findViewById(R.id.show_title)).getText().length() > 0);

        View root = home.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen of " + launcher.getName() + ":");
        for (String text : texts) System.out.println("  " + text);
        save(root, new File("target/start.png"));

        // the featured show is the one on air now, from the schedule and the master feed
        com.valdano.trutv.model.ScheduleTimeBlock now = com.valdano.trutv.model.Schedule.getSchedule().getCurrentOrNextTruTVOwnedShow();
        assertEquals(now.getShowTitle(), ((TextView) home.findViewById(R.id.show_title)).getText().toString());
        assertEquals(now.getEpisodeTitle(), ((TextView) home.findViewById(R.id.episode_description)).getText().toString());
        assertTrue(texts.contains("Featured"));
    }

    static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped together with everything under it. Texts are collected
        // depth-first, in the order their views appear in the tree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    static void save(View root, File file) throws Exception {
        // A view that was never laid out reports 0 by 0, and createBitmap rejects a zero size, so
        // each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Creates target if it does not exist yet, so the picture can be written even before
        // anything else has made the folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
