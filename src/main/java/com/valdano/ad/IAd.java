package com.valdano.ad;

import android.widget.ImageView;

import com.valdano.android.model.IListNewsItem;

/**
 * An advertisement that can stand in a news feed list and show its image in an ImageView.
 */
public interface IAd extends IListNewsItem {

    /**
     * Fetches the ad (if not fetched yet) and shows its image of the given size in the view.
     */
    void fetchAdImage(ImageView adImageView, String adImageSizeKey);
}
