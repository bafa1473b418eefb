/*
 * Replaces the instant display of each decoded bitmap with a half-second cross-fade from solid
 * black. All other behaviour, including the three standard view constructors, comes from
 * SmartImageView.
 */
package com.valdano.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

public class FadingSmartImageView extends SmartImageView {

	public FadingSmartImageView(Context context) {
		super(context);
	}

	public FadingSmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadingSmartImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {

		// A new two-layer drawable is built on every call and starts on its black layer, so each
		// new bitmap fades in from black even when an earlier image was showing.
		final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(getResources().getColor(android.R.color.black)),
				new BitmapDrawable(getResources(), bm) });

		// Set the TransitionDrawable as the content of our ImageView
		setImageDrawable(td);
		td.startTransition(500);
	}

}
