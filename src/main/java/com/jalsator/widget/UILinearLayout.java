/*
 * A LinearLayout whose width and height can be capped at pixel sizes read from the BoundedView
 * attributes. onMeasure shrinks each incoming spec to its cap while keeping the spec's mode, then
 * measures normally.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valdano.trutv.R;

public class UILinearLayout extends LinearLayout {
	private final int m_boundedWidth;
	private final int m_boundedHeight;

    public UILinearLayout(Context context) {
        super(context);
        // When built from code both bounds are 0, which turns capping off.
        m_boundedWidth = 0;
        m_boundedHeight = 0;
    }

    public UILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BoundedView);

        m_boundedWidth = typedArray.getDimensionPixelSize(0, 0);
        m_boundedHeight = typedArray.getDimensionPixelSize(1, 0);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int p_widthMeasureSpec, int p_heightMeasureSpec) {
        int specSize = MeasureSpec.getSize(p_widthMeasureSpec);
        
        // A cap applies only when it is positive and smaller than the offered size. For example, a
        // 300px bound turns an AT_MOST 500 spec into AT_MOST 300. A 200 spec, or any spec of size
        // 0, is left as is.
        if (m_boundedWidth > 0 && m_boundedWidth < specSize) {
        	int specMode = MeasureSpec.getMode(p_widthMeasureSpec);
            p_widthMeasureSpec = MeasureSpec.makeMeasureSpec(m_boundedWidth, specMode);
        }

        specSize = MeasureSpec.getSize(p_heightMeasureSpec);
        
        if (m_boundedHeight > 0 && m_boundedHeight < specSize) {
            int specMode = MeasureSpec.getMode(p_heightMeasureSpec);
            p_heightMeasureSpec = MeasureSpec.makeMeasureSpec(m_boundedHeight, specMode);
        }

        super.onMeasure(p_widthMeasureSpec, p_heightMeasureSpec);
    }
}
