/*
 * Parses a one-item channel query answer with Gson and checks that the nested fields land in Data.
 */
package com.fenneto.app.model.channel.entities;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;

public class DataTest {
    @Test
    public void channelQueryAnswerParsesIntoData() {
        // The top-level key is "tru", yet the test reads it through data.brand, so Data must map
        // that JSON name to brand.
        String json = "{\"tru\":{\"browseNew\":{\"collection\":{\"items\":[{\"title\":\"The Pitch\","
                + "\"displayString\":\"S2 E4\",\"season\":2,\"episode\":4,\"duration\":1320,"
                + "\"actions\":{\"itemUrl\":\"https://www.trutv.com/shows/jokers/season-2/episode-4\"},"
                + "\"images\":[{\"type\":\"16x9\",\"url\":\"https://i.example/423x350.jpg\"}],"
                + "\"series\":{\"title\":\"Impractical Jokers\"}}]}}}}";
        Data data = new Gson().fromJson(json, Data.class);
        Brand.VideoItem item = data.brand.browseNew.collection.items.get(0);
        assertEquals("The Pitch", item.title);
        // season arrives as the number 2 and is read as the string "2"; Gson turns a JSON number
        // into a String field.
        assertEquals("2", item.season);
        assertEquals("https://www.trutv.com/shows/jokers/season-2/episode-4", item.actions.itemUrl);
        assertEquals("https://i.example/423x350.jpg", item.images.get(0).url);
        assertEquals("Impractical Jokers", item.series.title);
    }
}
