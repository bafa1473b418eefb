/*
 * Scales an ImageView's drawable uniformly so its width matches the padded content width, with no
 * offset, leaving extra height to overflow at the bottom or a shortfall empty.
 */
package com.jalsator.widget.image;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class FitToWidthScaleProcessor implements IImageScaleProcessor {

    @Override
    public void process(ImageView p_imageView) {

        Drawable v_drawable = p_imageView.getDrawable();
        Matrix v_matrix = p_imageView.getImageMatrix();

        if (v_drawable != null) {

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
                    // With no intrinsic size the drawable fills the view, so the scale below
                    // divides by the view width and comes out as 1.
                    v_drawable.setBounds(0, 0, v_viewWidth, v_viewHeight);
                }

                // Divides by the bounds just set, which is the intrinsic width when known; a
                // 400x300 image in a 200 wide area gives scale 0.5 and draws 200x150.
                float v_scaleX = (float) v_viewWidth / v_drawable.getBounds().width();
                float v_scale = v_scaleX;

                v_matrix.setScale(v_scale, v_scale);

                float dX = 0;
                float dY = 0;

                // Zero offsets keep the scaled image at the top-left of the content area.
                v_matrix.postTranslate(dX, dY);

                p_imageView.setImageMatrix(v_matrix);

            }

        }

    }

}
