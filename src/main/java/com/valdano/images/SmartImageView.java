/*
 * Image view whose picture is fetched by an HttpBitmapLoadTask, which is started on each
 * setImageUrl call.
 */
package com.valdano.images;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenix.http.HttpBitmapLoadTask;

/**
 * Image view that loads its picture from a URL in the background, showing a fallback drawable
 * while it loads and when the load fails.
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		// With no fallback given, NO_DISPLAY_RESOURCE_ID fills both resource slots of the task.
		setImageUrl(url, HttpBitmapLoadTask.NO_DISPLAY_RESOURCE_ID);
	}

	public void setImageUrl(String url, int fallbackResource) {
		// Each call starts a new task and nothing here cancels one that is still running. If two
		// loads finish out of order, the later-finishing one sets the image last.
		new HttpBitmapLoadTask(url, this, fallbackResource, fallbackResource).execute();
	}
}
