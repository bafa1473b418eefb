/*
 * Contract for code that adjusts how an ImageView's current drawable is sized or placed.
 */
package com.jalsator.widget.image;

import android.widget.ImageView;

public interface IImageScaleProcessor {
    void process(ImageView p_imageView);
}
