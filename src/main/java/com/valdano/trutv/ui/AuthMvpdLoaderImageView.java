/*
 * An ImageView that loads its picture from a URL: this setImageDrawable overload takes a URL
 * string and starts an HttpBitmapLoadTask for this view.
 */
package com.valdano.trutv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenix.http.HttpBitmapLoadTask;

/**
 * Shows the signed-in provider's logo, loaded from its URL.
 */
public class AuthMvpdLoaderImageView extends ImageView {

    public AuthMvpdLoaderImageView(Context context) {
        super(context);
    }

    public AuthMvpdLoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageDrawable(String url) {
        // Each call starts a new task.
        new HttpBitmapLoadTask(url, this).execute();
    }
}
