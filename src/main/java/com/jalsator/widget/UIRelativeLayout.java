/*
 * A RelativeLayout with the same aspect-ratio measuring and attachment tracking as the image view,
 * reading its ratio from its own styled attributes. It also makes single-view add and remove
 * forgiving. Adding a view first detaches it from any current parent, and removing ignores views
 * this layout does not hold.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalsator.data.Size;
import com.valdano.trutv.R;

public class UIRelativeLayout extends RelativeLayout {

	protected boolean m_attachedToWindow;
	protected float m_aspectRatio;

	protected Size m_measuredSize;

	public UIRelativeLayout(Context p_context) {
		this(p_context, null, 0);
	}

	public UIRelativeLayout(Context p_context, AttributeSet p_attrs) {
		this(p_context, p_attrs, 0);
	}

	public UIRelativeLayout(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);

		final TypedArray styles = p_context.obtainStyledAttributes(p_attrs, R.styleable.UIRelativeLayoutAttrs, p_defStyle, 0);

		m_measuredSize = new Size();

		// The default of 0 matches the field's starting value, so no layout is requested when the
		// attribute is absent.
		this.setAspectRatio(styles.getFloat(0, 0));

		styles.recycle();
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

	/* Public Methods */
	@Override
	public void addView(View p_view) {
		// ViewGroup rejects a child that already has a parent, so the view is detached first. Only
		// this one-argument overload does this.
		if (p_view.getParent() != null) {
			((ViewGroup) p_view.getParent()).removeView(p_view);
		}

		super.addView(p_view);
	}

	public UIRelativeLayout remove() {
		if (this.getParent() != null) {
			((ViewGroup) this.getParent()).removeView(this);
		}

		return this;
	}

	@Override
	public void removeView(View view) {
		// Views held by another parent, or by none, are skipped.
		if (view.getParent() == this) {
			super.removeView(view);
		}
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
		// Stores the parent's specs for AspectRatioMeasure, which also receives the layout params
		// and padding totals. Super then measures with whatever values are left in the Size.
		m_measuredSize.set(p_width, p_height);

		AspectRatioMeasure.updateMeasureSpec(m_measuredSize, m_aspectRatio, this.getLayoutParams(),
				this.getPaddingLeft() + this.getPaddingRight(), this.getPaddingTop() + this.getPaddingBottom());

		super.onMeasure(m_measuredSize.width, m_measuredSize.height);
	}

}
