/*
 * Downloads an image for an ImageView through the GET task path, converting the body with
 * BitmapConverter. Each view's tag under HttpBitmapLoadId weakly points at its current loader. A
 * new loader cancels an older one for a different URL, and cancels itself when the same URL is
 * already loading for that view. Before loading it can show a waiting drawable; afterwards it
 * clears the tag and shows the bitmap or an error drawable.
 */
package com.lanvenix.http;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class HttpBitmapLoadTask extends HttpGetTask<Void, Bitmap> {
  
  // -- Constants ----------------------------------------------------------------------------------------------------
  public static final int NO_DISPLAY_RESOURCE_ID = 0;
  private static final String LOG_TAG = "HttpBitmapLoadTask";
  
  // -- Members ----------------------------------------------------------------------------------------------------
  private final int waitingDrawableId;
  /**
   * Weak, so a pending task does not keep a discarded view alive; getView returns null once the
   * view is collected.
   */
  private final WeakReference<ImageView> viewRef;
  private final int errorDrawableId;
  
  public HttpBitmapLoadTask(final String url, final ImageView view) {
    this(url, view, NO_DISPLAY_RESOURCE_ID, NO_DISPLAY_RESOURCE_ID);
  }

  public HttpBitmapLoadTask(final String url, final ImageView view, final int waitingDrawableId, final int errorDrawableId) {
    super(view.getContext(), url, BitmapConverter.instance);
    viewRef = new WeakReference<ImageView>(view);
    
    this.waitingDrawableId = waitingDrawableId;
    this.errorDrawableId = errorDrawableId;
    
    final WeakReference<HttpBitmapLoadTask> currentLoaderRef = ((WeakReference<HttpBitmapLoadTask>)view.getTag(R.id.HttpBitmapLoadId)); 
    final HttpBitmapLoadTask currentLoader = (currentLoaderRef != null) ? currentLoaderRef.get() : null;
    
    if (currentLoader != null) {
      if (currentLoader == this)
        return;
      
      // The same URL is already loading for this view: this new task is cancelled and does not
      // take the tag, leaving the existing loader in charge.
      if (currentLoader.getUrl().equals(getUrl())) {
        cancel(true);
        return;
      }
      // A different URL supersedes the old load, which is cancelled before this task claims the
      // view.
      currentLoader.cancel(true);
    }    
    
    view.setTag(R.id.HttpBitmapLoadId, new WeakReference<HttpBitmapLoadTask>(this));
  }
  
  protected ImageView getView() {
    return viewRef != null ? viewRef.get() : null;
  }
  
  //-- Public Methods -----------------------------------------------------------------------------------------------
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    
    if (!isCancelled() && waitingDrawableId > 0) {
      final ImageView view = getView();
      if (view != null) {
        view.setImageDrawable(view.getContext().getResources().getDrawable(waitingDrawableId));
      }
    }
  }
  
  @Override
  protected void onPostExecute(final Bitmap bitmap) {
    super.onPostExecute(bitmap);
    final ImageView view = getView();
    
    if (view != null) {
      // Drops the view's claim so that a later task finds no current loader.
      view.setTag(R.id.HttpBitmapLoadId, null);   
      
      // A null bitmap means failure; any Error is logged before the error drawable is shown.
      if (bitmap == null) {
    	  Error e = getError();
    	  if (e != null) {
	          if (e.getCause() != null) {
	            e.getCause().printStackTrace();
	          }
	          Log.e(LOG_TAG, "Error code: " + e.getCode());
	          Log.e(LOG_TAG, "Error msg: " + e.getDescription());
    	  }
          if (errorDrawableId > 0) {
            view.setImageDrawable(view.getContext().getResources().getDrawable(errorDrawableId));
          }
      } else {
        view.setImageBitmap(bitmap);
      }
    }
  }

}
