/*
 * Builds horizontal slide animations that move a view by whole widths of its parent over a fixed
 * time, on an accelerating curve.
 */
package com.valdano.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for page flips: a page comes in from one side while the other leaves.
 */
public class AnimationUtil {
	/**
	 * In milliseconds, the unit setDuration takes.
	 */
	private static final int DURATION = 350;

	public static Animation inFromRightAnimation() {
		// Positions are fractions of the parent's width: 1.0 starts one full width to the right,
		// 0.0 is the resting place, and -1.0 is one width to the left.
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	private static Animation slide(float fromX, float toX) {
		// Y is 0 at both ends, so only X moves.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
