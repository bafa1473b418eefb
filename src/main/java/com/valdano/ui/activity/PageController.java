/*
 * Keeps a paged view in step with fling gestures. A fling moves the page index by one and saves
 * the outgoing page's vertical scroll. It then asks the PageContainer to load the new page's
 * content and scroll, animates the ViewFlipper and updates the indicator. Scroll offsets live in
 * one array indexed by page, so a revisited page returns to where it was left, or to 0 if never
 * visited.
 */
package com.valdano.ui.activity;

import android.app.Activity;
import android.widget.ViewFlipper;

import com.valdano.ad.R;
import com.valdano.animation.AnimationUtil;
import com.valdano.ui.gesture.FlingGestureListener;
import com.valdano.ui.widget.BasePageIndicatorView;

import java.lang.reflect.Array;

public class PageController implements FlingGestureListener.FlingResponder {
	private int selectedPage = 0;
	private final int[] savedScrollPositions;
	private final ViewFlipper vf;
	private final BasePageIndicatorView pageIndicator;
	private final PageContainer container;
	private boolean wasSwiped = false;
	
	/**
	 * The activity must implement PageContainer and its layout must hold both ids, or the cast and
	 * lookups fail. The count is set before the selection because the indicator clamps the
	 * selection to its count.
	 */
	public PageController(Activity activity, int numberPages, int selectedPage) {
		container = (PageController.PageContainer)activity;
		pageIndicator = (BasePageIndicatorView)activity.findViewById(R.id.paging_activity_page_indicator);
		pageIndicator.setNumPages(numberPages);
		pageIndicator.setSelectedPage(selectedPage);
		this.selectedPage = selectedPage;
		savedScrollPositions = new int[numberPages];
		vf = (ViewFlipper) activity.findViewById(R.id.paging_activity_view_flipper);
	}

	public PageController(PageContainer container, BasePageIndicatorView pageIndicatorView, ViewFlipper flipper, int numberPages, int selectedPage) {
		this.container = container;
		this.pageIndicator = pageIndicatorView;
		pageIndicator.setNumPages(numberPages);
		pageIndicator.setSelectedPage(selectedPage);
		this.selectedPage = selectedPage;
		savedScrollPositions = new int[numberPages];
		this.vf = flipper;
	}

	/**
	 * Does no bounds check of its own, so selectedPage must be above 0; flungRight supplies that
	 * guard, as flungLeft does for showNextPage.
	 */
	public void showPreviousPage(PageContainer activity, int yScroll) {
		Array.setInt(savedScrollPositions, selectedPage, yScroll);
		selectedPage--;
		activity.updatePageContent(selectedPage, savedScrollPositions[selectedPage]);
		vf.setInAnimation(AnimationUtil.inFromLeftAnimation());
		vf.setOutAnimation(AnimationUtil.outToRightAnimation());
		vf.showNext();
		pageIndicator.setSelectedPage(selectedPage);
	}

	public void showNextPage(PageContainer activity, int yScroll) {
		Array.setInt(savedScrollPositions, selectedPage, yScroll);
		selectedPage++;
		activity.updatePageContent(selectedPage, savedScrollPositions[selectedPage]);
		vf.setInAnimation(AnimationUtil.inFromRightAnimation());
		vf.setOutAnimation(AnimationUtil.outToLeftAnimation());
		vf.showPrevious();
		pageIndicator.setSelectedPage(selectedPage);
	}

	public interface PageContainer {
		public void updatePageContent(int pageIndex, int scrollY);
	}
	
	@Override
	public void flungLeft() {
		// Example: with 3 pages and page 2 selected, 2 < 2 is false, so the fling is ignored and
		// wasSwiped is left unchanged.
		if(selectedPage < pageIndicator.getNumPages() - 1) {
			wasSwiped = true;
			showNextPage(container, vf.getCurrentView().getScrollY());
		}
	}
	
	@Override
	public void flungRight() {
		if(selectedPage > 0) {
			wasSwiped = true;
			showPreviousPage(container, vf.getCurrentView().getScrollY());
		}
	}
	
	public boolean wasSwiped() {
		return wasSwiped;
	}
}
