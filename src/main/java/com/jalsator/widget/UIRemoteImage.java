/*
 * A Fresco SimpleDraweeView that loads an image from a URL string and reports start, success and
 * failure to an optional listener, while also tracking whether it is visible on screen. setURL
 * builds a controller that reuses the previous one and raises m_requestPending, and the controller
 * listener made in init() forwards events only while that flag is set, clearing it on a final
 * image or a failure. Attach, detach and visibility events all recompute the shown state in
 * setShown, which calls the onShownChanged hook only when that state flips. init() must run before
 * setURL, which the constructor ensures.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.valdano.trutv.R;

public class UIRemoteImage extends SimpleDraweeView {

    /**
     * Callbacks for a load begun by setURL; each receives the view that issued it.
     */
    public interface IImageLoadListener {
        void onImageLoadStarted(UIRemoteImage p_target);
        void onImageLoadSucceeded(UIRemoteImage p_target);
        void onImageLoadFailed(UIRemoteImage p_target);
    }

    /**
     * Empty implementations, so a caller overrides only the callbacks it needs.
     */
    public static abstract class ImageLoadListener implements IImageLoadListener {
        public void onImageLoadStarted(UIRemoteImage p_target) {}
        public void onImageLoadSucceeded(UIRemoteImage p_target) {}
        public void onImageLoadFailed(UIRemoteImage p_target) {}
    }

    /**
     * Last state passed to onShownChanged, kept so setShown can skip calls that change nothing.
     */
    protected boolean m_isShown;
    protected boolean m_attachedToWindow;
    /**
     * True from the moment setURL installs a controller until a final image or failure arrives;
     * every listener callback checks it first.
     */
    protected boolean m_requestPending;

    protected int m_placeholderResource;
    protected int m_errorResource;
    protected String m_URL;

    protected BaseControllerListener<ImageInfo> m_imageListener;
    protected IImageLoadListener m_imageLoadListener;

    public UIRemoteImage(Context p_context) {
        this(p_context, null, 0);
    }

    public UIRemoteImage(Context p_context, AttributeSet p_attrs) {
        this(p_context, p_attrs,0);
    }

    public UIRemoteImage(Context p_context, AttributeSet p_attrs, int p_defStyle) {

        super(p_context, p_attrs, p_defStyle);

        // Index 0 of UIRemoteImageAttrs is read as the aspect ratio, with 0 when the attribute is
        // absent.
        final TypedArray styles = p_context.obtainStyledAttributes(p_attrs, R.styleable.UIRemoteImageAttrs, p_defStyle,0);

        setAspectRatio(styles.getFloat(0,0));

        styles.recycle();

        // Builds m_imageListener, which setURL hands to each new controller.
        init();

    }

    public void setImageLoadListener(IImageLoadListener p_value) {
        m_imageLoadListener = p_value;
    }

    /**
     * getLayoutParams returns null until the view has params, so this and the two size setters
     * below need the view added to a parent or given params first.
     */
    public void setHeight(int p_value) {
        ViewGroup.LayoutParams v_params = getLayoutParams();
        v_params.height = p_value;
        setLayoutParams(v_params);
    }

    public void setWidth(int p_value) {
        ViewGroup.LayoutParams v_params = getLayoutParams();
        v_params.width = p_value;
        setLayoutParams(v_params);
    }

    public void setSize(int p_width, int p_height) {
        ViewGroup.LayoutParams v_params = getLayoutParams();
        v_params.width = p_width;
        v_params.height = p_height;
        setLayoutParams(v_params);
    }

    public void error(int p_value) {
        m_errorResource = p_value;
    }

    public void placeholder(int p_value) {
        m_placeholderResource = p_value;
    }

    public String getURL() {
        return m_URL;
    }

    public void setURL(String p_value) {

        // Reloads only when the URL changes, compared ignoring case; the first non-null URL always
        // loads because m_URL starts null. A null value is stored but starts no load, so the
        // current controller stays in place.
        if (m_URL == null || m_URL.equalsIgnoreCase(p_value) == false) {

            m_URL = p_value;

            if (m_URL != null) {
                try {
                    // Passing the old controller lets Fresco reuse it; the shared listener
                    // receives this request's events.
                    DraweeController v_controller = Fresco.newDraweeControllerBuilder().setOldController(getController()).setControllerListener(m_imageListener).setUri(Uri.parse(m_URL)).build();
                    // Set before setController so callbacks raised by installing the new
                    // controller see a pending request.
                    m_requestPending = true;
                    setController(v_controller);
                } catch (Exception e) {
                    // Reports failure only while a request is marked pending, and clears the flag
                    // so no later callback reports again.
                    if (m_imageLoadListener != null && m_requestPending == true) {
                        m_requestPending = false;
                        m_imageLoadListener.onImageLoadFailed(UIRemoteImage.this);
                    }
                }
            }

        }

    }

    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    protected void init() {

        // Every outcome callback is gated on m_requestPending; intermediate images are ignored.
        m_imageListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (m_imageLoadListener != null && m_requestPending == true) {
                    m_imageLoadListener.onImageLoadSucceeded(UIRemoteImage.this);
                }
                // Cleared even without a listener, so one attached later gets no outcome for an
                // old request.
                m_requestPending = false;
            }
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {}
            @Override
            public void onFailure(String id, Throwable throwable) {
                if (m_imageLoadListener != null && m_requestPending == true) {
                    m_imageLoadListener.onImageLoadFailed(UIRemoteImage.this);
                }
                m_requestPending = false;
            }
            @Override
            public void onSubmit(String id, Object callerContext) {
                // Does not clear the flag, so the success or failure that follows is still
                // reported.
                if (m_imageLoadListener != null && m_requestPending == true) {
                    m_imageLoadListener.onImageLoadStarted(UIRemoteImage.this);
                }
            }
        };

    }

    protected void setShown() {
        // View.isShown also requires this view and all its ancestors to be visible.
        boolean shown = m_attachedToWindow && isShown();

        if (shown != m_isShown) {
            m_isShown = shown;
            onShownChanged(shown);
        }

    }

    /**
     * View hooks
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        m_attachedToWindow = true;
        setShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        m_attachedToWindow = false;
        setShown();
    }

    /**
     * Empty hook for subclasses; receives the new shown state.
     */
    protected void onShownChanged(boolean p_value) {}

    @Override
    protected void onVisibilityChanged(View p_changedView, int p_visibility) {
        super.onVisibilityChanged(p_changedView, p_visibility);
        // The change may come from an ancestor (p_changedView), so the whole state is recomputed.
        setShown();
    }

}
