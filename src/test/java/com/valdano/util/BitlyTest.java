/*
 * Checks Bitly.getShortURL against a local SocialServer. The returned short link lies under the
 * server's /bitly/ path, and requesting it answers with a 302 whose Location is the original long
 * URL, query string included. Each test starts its own server and stops it afterwards.
 */
package com.valdano.util;

import static org.junit.Assert.*;

import com.valdano.socialserver.SocialServer;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitlyTest {
    private SocialServer server;

    @Before
    public void start() throws Exception {
        server = new SocialServer();
        // Directs the app's clients to this server, so getShortURL talks to it.
        server.pointClientsAt();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void shortLinkLeadsBackToTheLongOne() throws Exception {
        String shortUrl = Bitly.getShortURL(new URL("http://www.trutv.com/shows/impractical-jokers/videos/clip-1.html?a=b&c=d"));
        assertTrue(shortUrl, shortUrl.startsWith(server.getBaseUrl() + "/bitly/"));
        HttpURLConnection conn = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Otherwise the connection would follow the redirect, and the 302 and its Location header
        // could not be read.
        conn.setInstanceFollowRedirects(false);
        assertEquals(302, conn.getResponseCode());
        assertEquals("http://www.trutv.com/shows/impractical-jokers/videos/clip-1.html?a=b&c=d", conn.getHeaderField("Location"));
    }
}
