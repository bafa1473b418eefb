// Stand-in for the network's feed servers (thePlatform feeds, the schedule feed and the TV
// Everywhere collection services), which can't be had. It serves on 127.0.0.1 the feed files of
// a folder that a run gives it: the request path names the file (/master_feed answers with
// master_feed.json or master_feed.xml); an unknown path answers 404. The query filters and sorts a
// JSON feed's "entries" (or a collection's "episodes"), and "range=a-b" answers only the entries a
// to b of the result (counted from 0), as the real search feeds do.
package com.valdano.trutv.feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
            body = answer(Files.readAllBytes(json.toPath()), query);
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

    /**
     * Answers the query as the feed services do, from the entries' own fields: q= (text in title,
     * description or keywords), byCustomValue={field}{value} (the pl1$ field), byRelatedReleasePid=
     * (the other entries of the show of the entry whose media names that pid), id= (the episodes of
     * that collectionId), sort=field|desc (a number, dotted path), then range=a-b.
     */
    private static byte[] answer(byte[] feed, String query) {
        if (query == null) return feed;
        try {
            JSONObject json = new JSONObject(new String(feed, StandardCharsets.UTF_8));
            JSONObject holder = json.has("episodes") ? json.getJSONObject("episodes") : json;
            String key = json.has("episodes") ? "episode" : "entries";
            JSONArray entries = holder.optJSONArray(key);
            if (entries == null) return feed;
            Map<String, String> params = new HashMap<>();
            for (String part : query.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) params.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
            String q = params.containsKey("q") ? params.get("q").toLowerCase() : null;
            String[] custom = params.containsKey("byCustomValue") ? params.get("byCustomValue").split("[{}]+") : null;
            String related = params.get("byRelatedReleasePid");
            String show = null;
            for (int i = 0; related != null && i < entries.length(); i++) {
                if (entries.get(i).toString().contains(related)) show = entries.getJSONObject(i).optString("pl1$show");
            }
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (q != null && !(entry.optString("title") + " " + entry.optString("description") + " "
                        + entry.optString("media$keywords")).toLowerCase().contains(q)) continue;
                if (custom != null && !entry.optString("pl1$" + custom[1]).equalsIgnoreCase(custom[2])) continue;
                if (related != null && (entry.toString().contains(related) || !entry.optString("pl1$show").equals(show))) continue;
                if (params.containsKey("id") && !params.get("id").equals(entry.optString("collectionId"))) continue;
                list.add(entry);
            }
            if (params.containsKey("sort")) {
                final String[] sort = params.get("sort").split("\\|");
                list.sort(Comparator.comparingDouble(e -> number(e, sort[0])));
                if (sort.length > 1 && sort[1].equals("desc")) Collections.reverse(list);
            }
            int from = 0;
            int to = list.size() - 1;
            if (params.containsKey("range")) {
                String[] bounds = params.get("range").split("-");
                from = Integer.parseInt(bounds[0]);
                to = Math.min(Integer.parseInt(bounds[1]), to);
            }
            JSONArray answer = new JSONArray();
            for (int i = from; i <= to; i++) answer.put(list.get(i));
            holder.put(key, answer);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return feed;
        }
    }

    private static double number(JSONObject entry, String path) {
        Object value = entry;
        for (String name : path.split("\\.")) value = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
