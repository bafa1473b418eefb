/*
 * Stand-in for the PSM data platform servers (flag configuration, identity registration,
 * geolocation, telemetry, privacy and error logging), which aren't served: one small local server
 * on 127.0.0.1. It keeps every body posted to a path and answers a GET with the last body posted to
 * that path; the geolocation path answers with the posted location whose "ip_address" is the
 * caller's address. Requests for the platform's hosts (*.example) reach it through interceptor(),
 * which the SDK's HTTP clients take.
 */
package com.pelmera.psm.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPlatformServer {
    private static final String GEO_HOST = "geo.example";

    private final HttpServer server;
    private final Map<String, List<String>> posted = new HashMap<>();

    private DataPlatformServer(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
        server.start();
    }

    public static DataPlatformServer start() throws IOException {
        return new DataPlatformServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends https://host/path?query to http://127.0.0.1:port/host/path?query. */
    public Interceptor interceptor() {
        final int port = getPort();
        return chain -> {
            HttpUrl url = chain.request().url();
            if (!url.host().endsWith(".example")) {
                return chain.proceed(chain.request());
            }
            HttpUrl local = url.newBuilder().scheme("http").host("127.0.0.1").port(port)
                    .encodedPath("/" + url.host() + url.encodedPath()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        };
    }

    /** The bodies posted to host + path, oldest first. */
    public synchronized List<String> posted(String hostAndPath) {
        List<String> bodies = posted.get("/" + hostAndPath);
        return bodies == null ? new ArrayList<>() : new ArrayList<>(bodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("POST") || method.equals("PUT")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                posted.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
            }
            respond(exchange, 200, "{}");
            return;
        }
        String answer = path.startsWith("/" + GEO_HOST + "/")
                ? locationOf(path, exchange.getRemoteAddress().getAddress().getHostAddress())
                : last(path);
        if (answer == null) {
            respond(exchange, 404, "{\"error\":\"nothing at " + path + "\"}");
        } else {
            respond(exchange, 200, answer);
        }
    }

    private synchronized String last(String path) {
        List<String> bodies = posted.get(path);
        return bodies == null || bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
    }

    private synchronized String locationOf(String path, String callerIp) {
        List<String> bodies = posted.get(path);
        if (bodies == null) return null;
        for (int i = bodies.size() - 1; i >= 0; i--) {
            try {
                if (callerIp.equals(new JSONObject(bodies.get(i)).optString("ip_address"))) {
                    return bodies.get(i);
                }
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
