/*
 * Sets an ImageView's matrix so its drawable covers the padded content area at one uniform scale,
 * centred horizontally with its top edge kept, so any overflow is cut from the bottom or sides.
 */
package com.jalsator.widget.image;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BottomCropScaleProcessor implements IImageScaleProcessor {

    @Override
    public void process(ImageView p_imageView) {

        Drawable v_drawable = p_imageView.getDrawable();
        Matrix v_matrix = p_imageView.getImageMatrix();

        if (v_drawable != null) {

            float dX = 0;
            float dY = 0;

            int v_drawableWidth = v_drawable.getIntrinsicWidth();
            int v_drawableHeight = v_drawable.getIntrinsicHeight();

            int v_viewWidth = p_imageView.getWidth() - p_imageView.getPaddingLeft() - p_imageView.getPaddingRight();
            int v_viewHeight = p_imageView.getHeight() - p_imageView.getPaddingTop() - p_imageView.getPaddingBottom();

            // Does nothing while the content area has no positive size, e.g. before the first
            // layout.
            if (v_viewWidth > 0 && v_viewHeight > 0) {

                if (v_drawableWidth > 0 && v_drawableHeight > 0) {
                    v_drawable.setBounds(0, 0, v_drawableWidth, v_drawableHeight);
                } else {
                    // With no intrinsic size the drawable fills the view and is measured at the
                    // view size, so the scale below comes out as 1.
                    v_drawable.setBounds(0, 0, v_viewWidth, v_viewHeight);
                    v_drawableWidth = v_viewWidth;
                    v_drawableHeight = v_viewHeight;
                }

                float v_scale;
                float v_scaleX = (float) v_viewWidth / v_drawableWidth;
                float v_scaleY = (float) v_viewHeight / v_drawableHeight;

                // The larger ratio makes the image cover both axes; a 200x100 drawable in a
                // 100x100 area gives scaleX 0.5 and scaleY 1, so scale 1 and the width of 200
                // overflows.
                if (v_scaleX > v_scaleY) {
                    v_scale = v_scaleX;
                } else {
                    v_scale = v_scaleY;
                }

                v_matrix.setScale(v_scale, v_scale);

                // center horizontally, keep the top edge so the bottom is cropped
                dX = (v_viewWidth - v_drawableWidth * v_scale) * 0.5f;

                // dY stays 0. In the example dX = (100 - 200 * 1) * 0.5 = -50, trimming 50 px from
                // each side.
                v_matrix.postTranslate(dX, dY);

                p_imageView.setImageMatrix(v_matrix);

            }

        }

    }

}
