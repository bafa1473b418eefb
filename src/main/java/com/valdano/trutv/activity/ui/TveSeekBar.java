/*
 * Draws a normal seek bar, then thin vertical markers over it at the positions given to setMarks.
 * setMarks stores the list and redraws the bar at once.
 */
package com.valdano.trutv.activity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * The player's seek bar; it also marks the midroll ad positions, given in the same units as its
 * max.
 */
public class TveSeekBar extends SeekBar {
    private final Paint markerPaint = new Paint();
    private ArrayList<Integer> marks = new ArrayList<Integer>();

    public TveSeekBar(Context context) {
        super(context);
        markerPaint.setColor(0xFFFFD200);
    }

    public TveSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(0xFFFFD200);
    }

    /**
     * The list is kept by reference, and a null list draws no markers.
     */
    public void setMarks(ArrayList<Integer> marks) {
        this.marks = marks;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // A max of zero would divide by zero below, so markers are drawn only when max is
        // positive.
        if (max > 0 && marks != null) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            for (int mark : marks) {
                // Scales the mark onto the track between the paddings, multiplying before dividing
                // so integer division keeps precision: mark 300 of max 1200 on a 400-pixel track
                // lands 100 pixels right of the left padding.
                int x = getPaddingLeft() + mark * width / max;
                // Each marker is two pixels wide, centred on x, and spans the full view height.
                canvas.drawRect(x - 1, 0, x + 1, getHeight(), markerPaint);
            }
        }
    }
}
