/*
 * Seek bar that works in absolute positions over a movable seekable range by storing the range
 * start in min and keeping the base SeekBar values relative to it. updateProgress sets min at once
 * and posts the max, progress and secondary progress to the main thread, and getProgress adds min
 * back. onDraw adds a thin mark for each midroll position and the current position as text over
 * the progress drawable.
 */
package com.valdano.android.playerDefaultUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.valdano.android.playerUI.R;

import java.util.ArrayList;

public class CvpSeekBar extends SeekBar {
	/**
	 * Start of the seekable range; every value passed to the base SeekBar is an offset from it.
	 */
	private int min = 0;
	private Paint textPaint = null;
	private Paint markerPaint = null;
	private ArrayList<Integer> midrolls = new ArrayList<Integer>();
	private Drawable mThumb = null;
	private Rect r = null;	
	private Rect bounds = null;	
	private Paint.FontMetricsInt fmi = null;
	
	public CvpSeekBar(Context context) {
		super(context);
		init(context);
	}
	
	public CvpSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CvpSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// prepare for drawing position label
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(10);

		// marker paint
		markerPaint = new Paint();
		markerPaint.setColor(0xB4000000); // translucent black
				
		// set the correct progress bar drawable and thumb
    	this.setProgressDrawable(this.getResources().getDrawable(R.drawable.cvp_seekbar_greenprogress));
		mThumb = this.getResources().getDrawable(R.drawable.cvp_seek_thumb);
		this.setThumb(mThumb);	
		
		// object allocations
		bounds = new Rect();
		fmi = new Paint.FontMetricsInt();
		textPaint.getFontMetricsInt(fmi);
	}
	
	public void setMarks(ArrayList<Integer> midrolls) {
		this.midrolls = midrolls;
		if (isShown()) {
			postInvalidate();
		}	
	}
	
	@Override
	public int getProgress() {
		return min + super.getProgress();
	}	
	
	public void updateProgress(final int playSec, final int bufSec, final int duration, final int seekableRangeStart, final int seekableRangeEnd) {
		// Example: a range of 100 to 700 with play 250 and buffer 300 gives max 600, progress 150
		// and secondary 200, and getProgress then returns 250.
		min = seekableRangeStart;

		// so we can run any update on UI-thread...		
		Handler handler = new Handler(this.getContext().getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// set the range and the current playback position marker
				CvpSeekBar.this.setMax(seekableRangeEnd-min);
				CvpSeekBar.this.setProgress(playSec-min);
				CvpSeekBar.this.setSecondaryProgress(bufSec-min);
			}
			
		});
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The drawable bounds are fetched on the first draw only.
		if (r == null) {
			r = this.getProgressDrawable().getBounds();
		}
		int width = this.getMeasuredWidth() - this.getPaddingRight()-this.getPaddingLeft();	
		
		// draw markers
		int max = min + this.getMax();
		// Marks sit at midroll*width/max, where max is the absolute range end, so a midroll at 300
		// in a 0 to 600 range on a 400 pixel bar lands at x 200, then shifts by half the thumb
		// width minus one; a max of 0 skips marks and avoids dividing by zero.
		if (max != 0) {
			
			for (int midroll : midrolls) {
				int x = (int) midroll*width/max;	
				x = x + mThumb.getIntrinsicWidth()/2-1;        	
				canvas.drawRect(x, r.top, x+2, r.bottom, markerPaint);			
			}	
		}	
		
		// draw current progress
		String tx = Utils.stringForTime(getProgress());
		textPaint.getTextBounds(tx, 0, tx.length(), bounds);
		canvas.drawText(tx, r.centerX() - bounds.centerX(), r.centerY() + (fmi.descent - fmi.ascent)/2, textPaint); 
	}	
}
