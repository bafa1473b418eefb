// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: a status change, with the error message when the new status is ERROR.
package com.adobe.mediacore;

public class MediaPlayerStatusChangeEvent {
    private final MediaPlayerStatus status;
    private final String errorMessage;

    public MediaPlayerStatusChangeEvent(MediaPlayerStatus status, String errorMessage) {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public MediaPlayerStatus getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
