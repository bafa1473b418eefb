/*
 * Holds the channel query's result as nested public objects. A Brand reaches its video items
 * through browseNew and collection, and each item carries its texts, an action URL, images and
 * series. No field has an initializer, so every link of brand.browseNew.collection.items may be
 * null.
 */
package com.fenneto.app.model.channel.entities;

import java.util.List;

/**
 * The brand root of the channel query (ApiConstants.CHANNEL_QUERY): its browse collection of
 * video items, with the fields the query asks for.
 */
public class Brand {

    public BrowseNew browseNew;

    public static class BrowseNew {
        public Collection collection;
    }

    public static class Collection {
        public List<VideoItem> items;
    }

    public static class VideoItem {
        public String title;
        public String displayString;
        public String season;
        public String episode;
        public String description;
        public String shortDescription;
        public String duration;
        public Actions actions;
        public List<Image> images;
        public Series series;
    }

    public static class Actions {
        public String itemUrl;
    }

    /**
     * Images are told apart by type.
     */
    public static class Image {
        public String type;
        public String url;
    }

    public static class Series {
        public String title;
    }
}
