// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: timed metadata found in the stream.
package com.adobe.mediacore;

public class TimedMetadataEvent {
    private final TimedMetadata timedMetadata;

    public TimedMetadataEvent(TimedMetadata timedMetadata) {
        this.timedMetadata = timedMetadata;
    }

    public TimedMetadata getTimedMetadata() {
        return timedMetadata;
    }
}
