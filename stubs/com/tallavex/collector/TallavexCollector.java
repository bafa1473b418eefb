/*
 * Stand-in for the Tallavex collector server (the AppAnalytics endpoint the Tallavex logger posts
 * to), which can't be had. It serves on 127.0.0.1 at the port of the app's tallavex_post_url,
 * takes a posted batch (a profile object holding an "Events" array), keeps it and answers "OK"
 * with the number of events; a body that is no such batch gets status 400 and "ERROR".
 * Run alone: java com.tallavex.collector.TallavexCollector 18611
 */
package com.tallavex.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TallavexCollector {
    private final HttpServer server;
    private final List<JSONObject> batches = new ArrayList<JSONObject>();

    private TallavexCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/AppAnalytics/", this::handle);
        server.start();
    }

    public static TallavexCollector start(int port) throws IOException {
        return new TallavexCollector(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The batches accepted so far, oldest first. */
    public synchronized List<JSONObject> batches() {
        return new ArrayList<JSONObject>(batches);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            JSONObject batch = new JSONObject(read(exchange.getRequestBody()));
            JSONArray events = batch.getJSONArray("Events");
            synchronized (this) {
                batches.add(batch);
            }
            answer = "OK " + events.length();
        } catch (Exception e) {
            status = 400;
            answer = "ERROR " + e.getMessage();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
