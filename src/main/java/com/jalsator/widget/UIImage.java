/*
 * An ImageView that reads an aspect ratio from styled attributes. On each measure pass it hands
 * the incoming measure specs, that ratio, its layout params and its padding totals to
 * AspectRatioMeasure, then measures with the specs left in its Size. It also tracks window
 * attachment, offers setters that rewrite its layout params, and has a chainable remove. Outside
 * edit mode, it calls an empty init hook for subclasses once construction is done.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsator.data.Size;
import com.jalsator.utils.ViewUtil;
import com.valdano.trutv.R;

public class UIImage extends ImageView {

	protected boolean m_attachedToWindow;
	protected float m_aspectRatio;

	protected Size m_measuredSize;

	public UIImage(Context p_context) {
		this(p_context, null, 0);
	}

	public UIImage(Context p_context, AttributeSet p_attrs) {
		this(p_context, p_attrs, 0);
	}

	public UIImage(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);

		final TypedArray styles = p_context.obtainStyledAttributes(p_attrs, R.styleable.UIImageAttrs, p_defStyle, 0);

		m_measuredSize = new Size();

		// Attribute index 0 defaults to 0. The field also starts at 0, so a missing attribute
		// leaves the ratio unchanged and requests no layout.
		this.setAspectRatio(styles.getFloat(0, 0));

		styles.recycle();

		if (!this.isInEditMode()) {
			// Only views built from code, with no attributes and no default style, get a generated
			// id.
			if (p_attrs == null && p_defStyle == 0) {
				this.setId(ViewUtil.generateViewId());
			}

			// Runs from the constructor, so a subclass's own field initializers have not run yet
			// when its init override executes.
			this.init();
		}
	}

	/* Getter/Setter */
	public float getAspectRatio() {
		return m_aspectRatio;
	}

	public void setAspectRatio(float p_value) {
		if (p_value != m_aspectRatio) {
			m_aspectRatio = p_value;

			this.requestLayout();
		}
	}
	
	/**
	 * Layout params must already exist, as they do once the view has a parent. Re-applying them
	 * through setLayoutParams makes the new size take effect.
	 */
	public void setHeight(int p_value){
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = p_value;
		this.setLayoutParams(params);
	}
	
	public void setWidth(int p_value){
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.width = p_value;
		this.setLayoutParams(params);
	}
	
	public void setSize(int p_width, int p_height){
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.width = p_width;
		params.height = p_height;
		this.setLayoutParams(params);
	}

	/* Public Methods */
	public UIImage remove() {
		if (this.getParent() != null) {
			((ViewGroup) this.getParent()).removeView(this);
		}

		return this;
	}

	/* Protected Methods */
	protected void init() {
	}

	/* View/Measure */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		m_attachedToWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		m_attachedToWindow = false;
	}

	@Override
	protected void onMeasure(int p_width, int p_height) {
		// The reusable Size holds the parent's specs, so AspectRatioMeasure can update them
		// through the same object before they reach ImageView.
		m_measuredSize.set(p_width, p_height);

		AspectRatioMeasure.updateMeasureSpec(m_measuredSize, m_aspectRatio, this.getLayoutParams(),
				this.getPaddingLeft() + this.getPaddingRight(), this.getPaddingTop() + this.getPaddingBottom());

		super.onMeasure(m_measuredSize.width, m_measuredSize.height);
	}

}
