// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: the stream a MediaPlayer plays, and its metadata.
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.Metadata;

public class MediaResource {
    private final String url;
    private final Metadata metadata;

    private MediaResource(String url, Metadata metadata) {
        this.url = url;
        this.metadata = metadata;
    }

    public static MediaResource createFromUrl(String url, Metadata metadata) {
        return new MediaResource(url, metadata);
    }

    public String getUrl() {
        return url;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
