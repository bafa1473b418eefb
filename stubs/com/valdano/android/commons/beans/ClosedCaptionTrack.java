// Stand-in for the CVP video player library's ClosedCaptionTrack, which isn't served.
package com.valdano.android.commons.beans;

/**
 * A caption track of a video: its language and the URL of its caption file.
 */
public class ClosedCaptionTrack {

    private final String language;
    private final String url;

    public ClosedCaptionTrack(String language, String url) {
        this.language = language;
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
