/*
 * A plain holder whose constructor creates an empty, mutable media file list.
 */
package tv.freewheel.staticlib.renderers.vast.model;

import java.util.ArrayList;

/**
 * The linear part of a VAST creative and its media files.
 */
public class Linear {
    public ArrayList<MediaFile> mediaFiles;

    public Linear() {
        this.mediaFiles = new ArrayList<MediaFile>();
    }
}
