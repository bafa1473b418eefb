/*
 * Holds the page count and the selected page for indicator subclasses to draw, and requests a
 * redraw on each change.
 */
package com.valdano.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BasePageIndicatorView extends View {
	private static final int MAX_NUM_PAGES = 40;
	private int mNumPages = 0;
	private int mSelectedPage = 0;

	public BasePageIndicatorView(Context context) {
		this(context, null, 0);
	}

	public BasePageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BasePageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public int getSelectedPage() {
		return mSelectedPage;
	}

	public void setSelectedPage(int page) {
		// Clamped to 0 through mNumPages, so setNumPages must run first: at the initial count of
		// 0, any page becomes 0. With 5 pages, 9 becomes 5.
		mSelectedPage = Math.max(0, Math.min(mNumPages, page));
		invalidate();
	}
	
	public int getNumPages() {
		return mNumPages;
	}

	public void setNumPages(int mNumPages) {
		// Counts above 40 become 40, and negative counts become 0.
		this.mNumPages = Math.max(0, Math.min(MAX_NUM_PAGES, mNumPages));
		invalidate();
	}
}
