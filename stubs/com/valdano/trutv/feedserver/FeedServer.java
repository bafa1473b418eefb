// Stand-in for the network's feed servers (thePlatform feeds, the schedule feed and the TV
// Everywhere collection services), which can't be had. It serves on 127.0.0.1 the feed files of
// a folder that a run gives it: the request path names the file (/master_feed answers with
// master_feed.json or master_feed.xml); an unknown path answers 404. A "range=a-b" query on a
// JSON feed with an "entries" array answers only the entries a to b (counted from 0), as the
// real search feeds do.
package com.valdano.trutv.feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedServer {
    private final File folder;
    private final HttpServer server;

    public FeedServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL of a feed of this server, with the given query string. */
    public String url(String feed, String query) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + feed + "?" + query;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        File json = new File(folder, name + ".json");
        File xml = new File(folder, name + ".xml");
        byte[] body;
        int status = 200;
        if (!name.isEmpty() && !name.contains("/") && json.isFile()) {
            body = sliceRange(Files.readAllBytes(json.toPath()), query);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (!name.isEmpty() && !name.contains("/") && xml.isFile()) {
            body = Files.readAllBytes(xml.toPath());
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
        } else {
            status = 404;
            body = ("no feed " + name).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] sliceRange(byte[] feed, String query) {
        if (query == null) return feed;
        for (String part : query.split("&")) {
            if (!part.startsWith("range=")) continue;
            String[] bounds = part.substring(6).split("-");
            try {
                JSONObject json = new JSONObject(new String(feed, StandardCharsets.UTF_8));
                JSONArray entries = json.optJSONArray("entries");
                if (entries == null) return feed;
                int from = Integer.parseInt(bounds[0]);
                int to = Math.min(Integer.parseInt(bounds[1]), entries.length() - 1);
                JSONArray slice = new JSONArray();
                for (int i = from; i <= to; i++) slice.put(entries.get(i));
                json.put("entries", slice);
                return json.toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                return feed;
            }
        }
        return feed;
    }
}
