package com.valdano.trutv.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanvenix.http.HttpBitmapLoadTask;

/**
* A task used to asynchronously load a thumbnail into a view and keep the
* loaded bitmap on the model object.
*/ 
public class LoadThumbnailTask extends HttpBitmapLoadTask {
    
    private TBSBaseObject obj;
    
    public LoadThumbnailTask(TBSBaseObject obj, ImageView imageView) {
            super(obj.getThumbUrl(), imageView);
            this.obj = obj;
    }
    
    
    @Override
    protected void onPostExecute(Bitmap result) {
            // Lets the base task show the image first; the bitmap is then kept on the model only
            // when loading succeeded.
            super.onPostExecute(result);
            if (result != null) {
                    obj.setThumbnailImage(result);
            }
    }
}
