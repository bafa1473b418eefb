/*
 * Contract for any source that can produce a Bitmap from a Context.
 */
package com.valdano.images;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
