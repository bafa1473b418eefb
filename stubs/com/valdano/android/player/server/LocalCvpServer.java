// Stand-in for the CVP player's configuration and video XML services, which can't be had. It
// serves on 127.0.0.1 and computes each answer from the request: /cvp/config.json names its own
// video XML service, and /cvp/video/<id>.xml describes the video <id> with its media URL under
// /cvp/media/ and the caption tracks a run added for it. Point the player at it with
// CvpPlayer.setAppConfiguration(info, server.getConfigUrl()).
package com.valdano.android.player.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalCvpServer {

    private final HttpServer server;
    private final Map<String, String> captionTracks = new ConcurrentHashMap<String, String>();

    public LocalCvpServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cvp/config.json", this::handleConfig);
        server.createContext("/cvp/video/", this::handleVideoXml);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getConfigUrl() {
        return getBaseUrl() + "/cvp/config.json";
    }

    /** The media URL the video XML of videoId gives. */
    public String getMediaUrl(String videoId) {
        return getBaseUrl() + "/cvp/media/" + videoId + ".mp4";
    }

    /** Adds a caption track (its language and caption file URL) to the video XML of videoId. */
    public void addCaptionTrack(String videoId, String lang, String url) {
        captionTracks.merge(videoId, "<track lang=\"" + xml(lang) + "\" url=\"" + xml(url) + "\"/>", String::concat);
    }

    public void stop() {
        server.stop(0);
    }

    private void handleConfig(HttpExchange exchange) throws IOException {
        send(exchange, 200, "application/json", "{\"videoXmlUrl\": \"" + getBaseUrl() + "/cvp/video/%s.xml\"}");
    }

    private void handleVideoXml(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/cvp/video/".length());
        if (!name.endsWith(".xml") || name.length() == ".xml".length()) {
            send(exchange, 404, "text/plain", "no such video");
            return;
        }
        String videoId = URLDecoder.decode(name.substring(0, name.length() - ".xml".length()), "UTF-8");
        String xmlId = xml(videoId);
        String xml = "<video id=\"" + xmlId + "\">"
                + "<headline>Video " + xmlId + "</headline>"
                + "<description>The video " + xmlId + ".</description>"
                + "<files><file>" + getMediaUrl(xmlId) + "</file></files>"
                + captionTracks.getOrDefault(videoId, "")
                + "</video>";
        send(exchange, 200, "text/xml", xml);
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
