/*
 * Serves a whole run of app feeds from a temporary folder. The constructor copies the JSON feeds
 * from the test resources, writes a generated two-day schedule, starts a FeedServer on the folder,
 * clears the shared Schedule and points every TruTVUrls entry at the server. stop undoes both the
 * server and the URLs, so every FeedRun needs a matching stop. waitFor is the polling helper the
 * other tests use while background loads post back to the main looper.
 */
package com.valdano.trutv;

import com.valdano.trutv.feedserver.FeedServer;
import com.valdano.trutv.util.TruTVUrls;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.robolectric.shadows.ShadowLooper;

/**
 * Gives the feed server stand-in the feeds of src/test/resources/feeds plus a schedule of today
 * and tomorrow (hourly, Eastern clock times, as the schedule feed has them), and points the app's
 * feed URLs at it.
 */
public final class FeedRun {
    /**
     * The four shows cycle through the hours, so each one airs every fourth hour.
     */
    static final String[] SHOWS = {"Impractical Jokers", "Hardcore Pawn", "World's Dumbest", "Forensic Files"};

    public final FeedServer server;
    public final File folder;

    public FeedRun() throws Exception {
        folder = Files.createTempDirectory("feeds").toFile();
        // Each listed feed must exist under /feeds on the test classpath. If one is missing,
        // getResourceAsStream returns null and the copy throws.
        for (String name : new String[] {"master_feed", "available_collections", "individual_collection", "video_search", "genres"}) {
            try (InputStream in = FeedRun.class.getResourceAsStream("/feeds/" + name + ".json")) {
                Files.copy(in, new File(folder, name + ".json").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.write(new File(folder, "schedule.xml").toPath(), scheduleXml().getBytes(StandardCharsets.UTF_8));
        server = new FeedServer(folder);
        com.valdano.trutv.model.Schedule.setSchedule(null); // an earlier run's schedule holds that run's feed links
        for (TruTVUrls url : TruTVUrls.values()) {
            // Every URL entry is given a server URL built from its own name in lower case plus
            // form=json. For example, an entry named MASTER_FEED would be passed as master_feed.
            url.setActiveURL(server.url(url.name().toLowerCase(), "form=json"));
        }
    }

    public void stop() {
        server.stop();
        // The URLs are global enum state; without the reset they would keep pointing at a server
        // that has stopped.
        for (TruTVUrls url : TruTVUrls.values()) {
            url.reset();
        }
    }

    /** The show of the hourly block that holds the given hour of the day (Eastern). */
    static String showAt(int hour) {
        // The hour picks a show by its remainder modulo 4. For example, hour 5 gives 5 % 4 = 1,
        // Hardcore Pawn, and hour 6 gives 2, World's Dumbest.
        return SHOWS[hour % SHOWS.length];
    }

    static String scheduleXml() {
        TimeZone eastern = TimeZone.getTimeZone("America/New_York");
        // Midnight today on the Eastern clock, whatever the machine's own zone is, so the blocks
        // line up with the feed's Eastern times.
        Calendar day = Calendar.getInstance(eastern);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat airDate = new SimpleDateFormat("MM/dd/yyyy");
        // A 12-hour clock with AM or PM, so hour 13 prints as 01:00:00 PM.
        SimpleDateFormat sort = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat end = new SimpleDateFormat("h:mm a");
        // All three formats use the Eastern zone; otherwise they would print the machine's local
        // times.
        for (SimpleDateFormat f : new SimpleDateFormat[] {airDate, sort, end}) f.setTimeZone(eastern);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<schedule>\n");
        for (int d = 0; d < 2; d++) {
            for (int hour = 0; hour < 24; hour++) {
                Calendar start = (Calendar) day.clone();
                start.add(Calendar.DAY_OF_MONTH, d);
                // The day is offset first, then the hour is set, giving 48 blocks: 0:00 to 23:00
                // today, then the same hours tomorrow.
                start.set(Calendar.HOUR_OF_DAY, hour);
                Calendar stop = (Calendar) start.clone();
                // the feed's end time holds no date: the last block of a day ends at 11:59 PM
                stop.add(Calendar.MINUTE, hour == 23 ? 59 : 60);
                // Hour 22 therefore ends at 11:00 PM and hour 23 at 11:59 PM. Without the special
                // case, hour 23 would end at 12:00 AM.
                xml.append("  <tblock>\n")
                   .append("    <airDate>").append(airDate.format(start.getTime())).append("</airDate>\n")
                   .append("    <showTitle>").append(showAt(hour).replace("'", "&apos;")).append("</showTitle>\n")
                   .append("    <episodeTitle>Episode ").append(d * 24 + hour + 1).append("</episodeTitle>\n")
                   .append("    <rating>TV-14</rating>\n")
                   .append("    <endTime>").append(end.format(stop.getTime())).append("</endTime>\n")
                   .append("    <sortDateTime>").append(sort.format(start.getTime())).append("</sortDateTime>\n")
                   .append("  </tblock>\n");
            }
        }
        return xml.append("</schedule>\n").toString();
    }

    /** Runs the main looper until the condition holds: background loads post their results there. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of about 25 ms each, roughly five seconds. If the condition never
        // holds, the method returns without failing and leaves the caller's assertions to catch
        // it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // One last idle runs any tasks posted just as the condition turned true.
        ShadowLooper.idleMainLooper();
    }
}
