// Stand-in for the ad server (html.ng ad calls, ad images, impression trackers), which can't be
// had. It serves on 127.0.0.1 and computes each answer from the request: the ad position in the
// call picks the image sizes of the ad (slate or banner), the image URLs carry their size and the
// impression trackers are answered and kept. A run can give a position its own banner: a click
// URL (a landing page or tel:), rich media, or an expanded static image with its view trackers.
// The app's ad server setting (R.string.ad_server) names the port it serves on for a run;
// AdManager.initAdSubSystem(context, new AdUrlBuilder(server.getAdCallUrl()), ...) points the ad
// library alone at it.
package com.valdano.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class LocalAdServer {

    /** Position values (cnn_position, cnn_intl_position or tru_tv_pos) of video slate calls. */
    private static final String SLATE_POSITION = "app_videoslate";

    private final HttpServer server;
    private final List<Map<String, String>> adCalls = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> trackerHits = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String[]> ads = new ConcurrentHashMap<String, String[]>();

    public LocalAdServer() throws IOException {
        this(0);
    }

    public LocalAdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/html.ng", this::handleAdCall);
        server.createContext("/img/", this::handleImage);
        server.createContext("/imp/", this::handleImpression);
        server.createContext("/click/", this::handleImpression);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base URL of ad calls, for AdUrlBuilder. */
    public String getAdCallUrl() {
        return getBaseUrl() + "/html.ng";
    }

    /** The parameters of each ad call answered so far. */
    public List<Map<String, String>> getAdCalls() {
        return new ArrayList<Map<String, String>>(adCalls);
    }

    /** The paths of the impression trackers and clicks answered so far. */
    public List<String> getTrackerHits() {
        return new ArrayList<String>(trackerHits);
    }

    /**
     * Answers the banner calls of position with the given click URL (null: the server's click
     * tracker), rich media (null: none) and expanded image of that size, e.g. "320x480" (null: none).
     */
    public void serve(String position, String click, String richMedia, String expandedSize) {
        ads.put(position, new String[] {click, richMedia, expandedSize});
    }

    public void stop() {
        server.stop(0);
    }

    /** Ad calls have the form /html.ng/name1=value1&name2=value2... */
    private void handleAdCall(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        String query = path.length() > "/html.ng/".length() ? path.substring("/html.ng/".length()) : "";
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        adCalls.add(params);

        String position = firstOf(params, "cnn_position", "cnn_intl_position", "tru_tv_pos");
        String tile = params.containsKey("tile") ? params.get("tile") : String.valueOf(adCalls.size());
        String[] ad = position == null ? null : ads.get(position);
        StringBuilder xml = new StringBuilder("<requestresponse><zoneresponse><ad_img>");
        if (SLATE_POSITION.equals(position)) {
            appendImage(xml, "Large-slate", 800, 480, tile, null);
            appendImage(xml, "Large-medium", 480, 288, tile, null);
        } else if (position != null) {
            appendImage(xml, "XX-Large", 640, 100, tile, ad);
            appendImage(xml, "X-Large", 480, 75, tile, ad);
            appendImage(xml, "Large", 320, 50, tile, ad);
        }
        xml.append("</ad_img>");
        if (ad != null && ad[1] != null) {
            xml.append("<ad_richmedia>").append(ad[1]).append("</ad_richmedia>");
        }
        xml.append("</zoneresponse></requestresponse>");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache"); // each call is a new ad
        send(exchange, 200, "text/xml", xml.toString().getBytes("UTF-8"));
    }

    private void appendImage(StringBuilder xml, String size, int width, int height, String tile, String[] ad) {
        String base = getBaseUrl();
        String click = ad != null && ad[0] != null ? ad[0].replace("&", "&amp;").replace("\"", "&quot;") : base + "/click/" + tile;
        xml.append("<adimage size=\"").append(size).append("\" type=\"image/png\" width=\"").append(width)
                .append("\" height=\"").append(height).append("\" path=\"").append(base).append("/img/")
                .append(width).append('x').append(height).append(".png\" click=\"").append(click)
                .append("\" imp=\"").append(base).append("/imp/").append(tile).append('"');
        if (ad != null && ad[2] != null) {
            xml.append(" expand_img=\"").append(base).append("/img/").append(ad[2]).append(".png\" expand=\"")
                    .append(base).append("/imp/expand/").append(tile).append("\" expand3p=\"").append(base)
                    .append("/imp/expand3p/").append(tile).append('"');
        }
        xml.append("/>");
    }

    /** /img/WxH.png: a solid PNG of that size. */
    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        try {
            String[] size = name.replace(".png", "").split("x");
            send(exchange, 200, "image/png", png(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", "no such image".getBytes("UTF-8"));
        }
    }

    private void handleImpression(HttpExchange exchange) throws IOException {
        trackerHits.add(exchange.getRequestURI().getPath());
        send(exchange, 200, "text/plain", new byte[0]);
    }

    private static String firstOf(Map<String, String> params, String... names) {
        for (String name : names) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A grey-blue RGB PNG of the given size. */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) 0x44;
                row[2 + x * 3] = (byte) 0x66;
                row[3 + x * 3] = (byte) 0x99;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
