/*
 * Stand-in for viewpagerindicator's com.viewpagerindicator.CirclePageIndicator (with the app's
 * count-mod addition), which isn't served: a row of dots, one per real item, that follows a
 * ViewPager and can move it to its next page.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager m_viewPager;
    private int m_countMod = 1;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pager repeats its items this many times; the dots stand for the items, not the pages. */
    public void setCountMod(int countMod) {
        m_countMod = Math.max(1, countMod);
        invalidate();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        if (m_viewPager != null) {
            m_viewPager.removeOnPageChangeListener(this);
        }
        m_viewPager = view;
        m_viewPager.addOnPageChangeListener(this);
        m_viewPager.setCurrentItem(initialPosition);
        invalidate();
    }

    public void gotoNextItem() {
        if (m_viewPager != null && m_viewPager.getAdapter() != null
                && m_viewPager.getCurrentItem() + 1 < m_viewPager.getAdapter().getCount()) {
            m_viewPager.setCurrentItem(m_viewPager.getCurrentItem() + 1);
        }
    }

    private int dotCount() {
        return m_viewPager == null || m_viewPager.getAdapter() == null ? 0 : m_viewPager.getAdapter().getCount() / m_countMod;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dotCount();
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float left = (getWidth() - step * (count - 1)) / 2f;
        int current = m_viewPager.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            m_paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(left + step * i, getHeight() / 2f, radius, m_paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
