/*
 * Holds three optional strings and renders them as an MRSS document, escaping every value.
 */
package com.valdano.android.utils.auth;

/**
 * What an authorization check says about the content: its title, id and rating. Adobe Pass takes
 * it as an MRSS resource whose channel title is the requestor's resource id.
 */
public class ContentMetadata {
    private final String title;
    private final String guid;
    private final String rating;

    public ContentMetadata(String title, String guid, String rating) {
        this.title = title;
        this.guid = guid;
        this.rating = rating;
    }

    /**
     * resourceId must not be null, since it is always escaped. Null title, guid or rating leave
     * out their element, so with all three null the item is empty.
     */
    public String toMrss(String resourceId) {
        StringBuilder rss = new StringBuilder("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>")
                .append(escape(resourceId)).append("</title><item>");
        if (title != null) rss.append("<title>").append(escape(title)).append("</title>");
        if (guid != null) rss.append("<guid>").append(escape(guid)).append("</guid>");
        if (rating != null) rss.append("<media:rating scheme=\"urn:v-chip\">").append(escape(rating)).append("</media:rating>");
        return rss.append("</item></channel></rss>").toString();
    }

    /**
     * "&" is replaced first; otherwise the "&" inside "&lt;" would be escaped again. For example,
     * "a<b & c" becomes "a&lt;b &amp; c".
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
