/*
 * Prepares the schedule feed for tests. start copies the bundled schedule.xml to a temporary
 * folder, with its three fixed dates replaced by today and the next two days, serves that folder,
 * and points three feed URLs at the server. stop puts back the server, the URLs and the default
 * time zone. The saved values are read when the object is built, so build it before anything
 * changes those URLs, and call stop after every start.
 */
package com.valdano.trutv;

import com.valdano.trutv.feedserver.FeedServer;
import com.valdano.trutv.util.TruTVUrls;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Serves the mock schedule.xml from the feed server, its three days moved to today, tomorrow and
 * the day after (Eastern time, the feed's own), and points the schedule feed URL at it.
 */
public class ScheduleFeedSupport {
    /**
     * These are captured at construction, and stop restores exactly these values, whatever start
     * or a test changed in between.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private final String savedSchedule = TruTVUrls.SCHEDULE.getActiveURL();
    private final String savedMaster = TruTVUrls.MASTER_FEED.getActiveURL();
    private final String savedCollections = TruTVUrls.AVAILABLE_COLLECTIONS.getActiveURL();
    private FeedServer server;

    public void start() throws Exception {
        // Setting the default zone first makes day() work in Eastern time, so "today" matches the
        // feed's today.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        String xml = new String(Files.readAllBytes(new File("src/main/assets/schedule.xml").toPath()),
                StandardCharsets.UTF_8);
        // The fixed dates are rewritten to day(0), day(1) and day(2) in that order, so the feed's
        // three days stay consecutive from today.
        xml = xml.replace("12/14/2026", day(0)).replace("12/15/2026", day(1)).replace("12/16/2026", day(2));
        File folder = Files.createTempDirectory("feeds").toFile();
        Files.write(new File(folder, "schedule.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // No master feed and no collections service: the master shows fail to load, and the
        // schedule still shows with its blocks unlinked.
        server = new FeedServer(folder);
        TruTVUrls.SCHEDULE.setActiveURL(server.url("schedule", ""));
        // Only the schedule file is written, so these two URLs lead to feeds the server has no
        // file for.
        TruTVUrls.MASTER_FEED.setActiveURL(server.url("master_feed", ""));
        TruTVUrls.AVAILABLE_COLLECTIONS.setActiveURL(server.url("collections", ""));
    }

    public void stop() {
        // server is null when start never created it, yet stop still restores the URLs and the
        // zone.
        if (server != null) server.stop();
        TruTVUrls.SCHEDULE.setActiveURL(savedSchedule);
        TruTVUrls.MASTER_FEED.setActiveURL(savedMaster);
        TruTVUrls.AVAILABLE_COLLECTIONS.setActiveURL(savedCollections);
        TimeZone.setDefault(savedZone);
    }

    /** The date the given number of days from today, as the feed writes it. */
    public static String day(int fromToday) {
        // Calendar.add rolls over months and years, so one day after a month's last day gives the
        // first of the next month.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("MM/dd/yyyy").format(cal.getTime());
    }
}
