/*
 * Resets an ImageView drawable's bounds to its intrinsic size when the view has a positive padded
 * content area; it sets no image matrix.
 */
package com.jalsator.widget.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RightCropProcessor implements IImageScaleProcessor {

    @Override
    public void process(ImageView p_imageView) {

        Drawable v_drawable = p_imageView.getDrawable();

        if (v_drawable != null) {

            // Unlike the other processors, no view-size fallback is applied when these are not
            // positive; they go straight into the bounds.
            int v_drawableWidth = v_drawable.getIntrinsicWidth();
            int v_drawableHeight = v_drawable.getIntrinsicHeight();

            int v_viewWidth = p_imageView.getWidth() - p_imageView.getPaddingLeft() - p_imageView.getPaddingRight();
            int v_viewHeight = p_imageView.getHeight() - p_imageView.getPaddingTop() - p_imageView.getPaddingBottom();

            // Skipped while the content area has no positive size, e.g. before the first layout.
            if (v_viewWidth > 0 && v_viewHeight > 0) {

                v_drawable.setBounds(0, 0, v_drawableWidth, v_drawableHeight);

            }

        }

    }

}
