/*
 * Checks that a sponsorship block with no background image and only clips still loads whole. The
 * test loads it through AppConfig.parseAndLoadConfig, then reads the Sponsorship singleton.
 */
package com.valdano.trutv.model;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SponsorshipTest {
    /** A sponsor with clips only, and a video image with no background, is read whole. */
    @Test
    public void aSponsorWithPartsMissingIsStillRead() throws Exception {
        // The video image has no "bg" key, and "videoClips" is the only list of sponsored items.
        String sponsorship = "{\"enabled\":true,\"name\":\"Acme\",\"images\":{\"video\":{\"fg\":{\"android\":\"fg.png\"}}},"
                + "\"videoClips\":[{\"title\":\"Clip\",\"videoId\":\"v1\"}]}";
        // The sponsorship sits two "data" levels deep.
        AppConfig.parseAndLoadConfig(new JSONObject().put("data", new JSONObject().put("data",
            new JSONObject().put("sponsorship", new JSONObject(sponsorship)))));

        // Must follow parseAndLoadConfig, whose load this instance reflects.
        Sponsorship parsed = Sponsorship.getInstance();
        assertEquals("Acme", parsed.name);
        assertEquals("fg.png", parsed.videoFG);
        assertEquals(1, parsed.sponsoredItems.size());
        // The cast asserts that the one clip was built as a SponsoredVideoClip.
        assertEquals("v1", ((SponsoredVideoClip) parsed.sponsoredItems.get(0)).videoId);
    }
}
