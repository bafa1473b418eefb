/*
 * Draws a filled, anti-aliased oval in one colour that spans a new bitmap of the requested size, a
 * circle when width equals height; the default colour is opaque black.
 */
package com.jalsator.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleBitmapFactory implements IBitmapFactory {

    protected int m_color;

    public CircleBitmapFactory() {
        this(0xFF000000);
    }

    public CircleBitmapFactory(int p_color) {
        super();
        m_color = p_color;
    }

    public Bitmap getBitmap(Context p_context, int p_width, int p_height) {

        // A new ARGB_8888 bitmap starts fully transparent, so pixels outside the oval stay clear;
        // width and height must be positive or createBitmap throws.
        Bitmap v_bitmap = Bitmap.createBitmap(p_width, p_height, Bitmap.Config.ARGB_8888);
        Canvas v_canvas = new Canvas(v_bitmap);

        Paint v_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        v_paint.setColor(m_color);

        v_canvas.drawOval(new RectF(0, 0, p_width, p_height), v_paint);

        return v_bitmap;

    }

}
