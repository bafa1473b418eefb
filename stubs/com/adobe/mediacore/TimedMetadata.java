// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: a named tag of the stream at a time, with its attributes.
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.Metadata;

public class TimedMetadata {
    private final String name;
    private final long time;
    private final Metadata metadata;

    public TimedMetadata(String name, long time, Metadata metadata) {
        this.name = name;
        this.time = time;
        this.metadata = metadata;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
