/*
 * Turns touch events into left or right fling callbacks. createFlingGestureTouchListener wraps a
 * GestureDetector driven by this listener in a View.OnTouchListener. onFling filters each gesture
 * by vertical drift, horizontal distance and horizontal speed before calling the FlingResponder.
 */
package com.valdano.ui.gesture;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    public static View.OnTouchListener createFlingGestureTouchListener(FlingResponder responder) {
    	final GestureDetector gestureDetector = new GestureDetector(new FlingGestureListener(responder));

    	View.OnTouchListener gestureListener = new View.OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			return gestureDetector.onTouchEvent(event);
    		}
		};
		return gestureListener;
    }
    
	private final FlingResponder responder;

	public interface FlingResponder {
		public void flungLeft();
		public void flungRight();
	}

	public FlingGestureListener(FlingResponder responder) {
		this.responder = responder;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		try {
			// A gesture drifting more than 250 px vertically is rejected outright, however far or
			// fast it moved sideways.
			if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}

			// Example: starting at x 400 and ending at x 250 gives 150 px leftward, above 120, so
			// with a horizontal speed over 200 it calls flungLeft.
			boolean rightToLeftSwipeDetected = ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) && 
				(Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY);
			boolean leftToRightSwipeDetected = ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE) && 
				(Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY);
			if(rightToLeftSwipeDetected) {
				responder.flungLeft();
				result = true;
			} else if(leftToRightSwipeDetected) {
				responder.flungRight();
				result = true;
			}
		} catch(Exception E) {
			// Any exception from the events or the responder is logged, and the fling is reported
			// as unhandled.
			Log.e("FlingGestureListener", "Cause of exception in swiping " + E.getCause() + E.getLocalizedMessage() + E.toString(), E);
		}
		return result;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the down event unconsumed by the touch listener, so the view
		// still handles it itself.
		return false;
	}
}
