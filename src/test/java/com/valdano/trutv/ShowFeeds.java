/*
 * Sets up the show feeds for a test. The constructor copies three JSON resources into a new
 * temporary folder, serves that folder, starts a local CVP server, and loads an app configuration
 * whose URLs lead to both servers. A test may rewrite a feed with write before opening the screen
 * that reads it, and must call stop when done. waitFor pumps the main looper, where the feeds'
 * answers are delivered.
 */
package com.valdano.trutv;

import com.valdano.android.player.server.LocalCvpServer;
import com.valdano.trutv.feedserver.FeedServer;
import com.valdano.trutv.model.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * Gives the feed server stand-in the show feeds of src/test/resources/shows (the show master list,
 * a show's full episodes and clips) and points the app configuration's services at it, and the
 * configuration's CVP player at the player services stand-in.
 */
public final class ShowFeeds {
    /**
     * These fields are package-private so tests in this package can reach the server, the folder
     * and the CVP server directly.
     */
    final FeedServer server;
    final File folder;
    final LocalCvpServer cvp;

    public ShowFeeds() throws Exception {
        folder = Files.createTempDirectory("shows").toFile();
        for (String name : new String[] {"shows", "episodes", "clips"}) {
            // Each resource keeps its name in the folder, so the files match the names used by
            // write and by the service URLs.
            try (InputStream in = ShowFeeds.class.getResourceAsStream("/shows/" + name + ".json")) {
                Files.copy(in, new File(folder, name + ".json").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = new FeedServer(folder);
        cvp = new LocalCvpServer();
        // homepage is an empty object. Only the shows, episodes and clips services point at the
        // feed server, each with form=json as its query.
        JSONObject services = new JSONObject().put("homepage", new JSONObject())
            .put("shows", server.url("shows", "form=json"))
            .put("showEpisodes", server.url("episodes", "form=json"))
            .put("showClips", server.url("clips", "form=json"));
        // The configuration is nested under data twice, with an empty misc and a cvp entry whose
        // playerConfigURL is the local CVP server's config URL.
        AppConfig.parseAndLoadConfig(new JSONObject().put("data", new JSONObject().put("data",
            new JSONObject().put("services", services).put("misc", new JSONObject())
                .put("media", new JSONObject().put("cvp", new JSONObject().put("playerConfigURL", cvp.getConfigUrl()))))));
    }

    /** Replaces a feed with the given text. */
    public void write(String name, String json) throws Exception {
        // Overwrites the whole file; the name is given without the .json extension, as with the
        // constructor's copies.
        Files.write(new File(folder, name + ".json").toPath(), json.getBytes("UTF-8"));
    }

    public void stop() {
        server.stop();
        cvp.stop();
    }

    /** Runs the main looper until the condition holds: the feeds' answers are posted there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of a looper idle plus a 25 ms sleep, about five seconds in all.
        // It never fails when the condition stays false, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Idles once more after the loop so that work posted during the last check or sleep has
        // also run.
        ShadowLooper.idleMainLooper();
    }
}
