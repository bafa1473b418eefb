package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsator.data.Size;
import com.jalsator.text.FontRegistry;
import com.valdano.trutv.R;

/**
 * A lightweight replacement for the built-in
 * button class that adds support for custom font-
 * based typefaces and aspect ratio-based sizing.
 */
public class UIButton extends Button
{
	/**** PROPERTIES ********************************************************/
	
	protected float m_aspectRatio;
	protected Size m_measuredSize;
	
	/**** CONSTRUCTORS ******************************************************/
	
	/**
	 * Constructs a new UIButton with default style.
	 */
	public UIButton(Context p_context)
	{
		this(p_context, null, 0);
	}
	
	/**
	 * Constructs a new UIButton with the specified style attributes.
	 */
	public UIButton(Context p_context, AttributeSet p_attrs)
	{
		this(p_context, p_attrs, 0);
	}
	
	/**
	 * Constructs a new UIButton with the specified style attributes and default style.
	 */
	public UIButton(Context p_context, AttributeSet p_attrs, int p_defStyle)
	{
		super(p_context, p_attrs, p_defStyle);
		
		// R.styleable.UIButtonAttrs is read by index, 1 for the typeface and 0 for the aspect
		// ratio, so these indices follow the attribute order in that styleable.
		TypedArray a = p_context.obtainStyledAttributes(p_attrs, R.styleable.UIButtonAttrs, p_defStyle, 0);
		
		// The Size object must exist before setAspectRatio can trigger a layout request that leads
		// to onMeasure.
		m_measuredSize = new Size();
		
		// A null or unregistered name leaves the inherited typeface in place.
		setTypeFace(a.getString(1));
		setAspectRatio(a.getFloat(0, 0));
		
		a.recycle();
	}
	
	/**** ACCESSORS / MUTATORS **********************************************/
	
	/**
	 * Gets the UIButton's width-to-height aspect ratio
	 * for use in measuring and positioning.
	 */
	public float getAspectRatio()
	{
		return m_aspectRatio;
	}
	
	/**
	 * Sets the UIButton's width-to-height aspect ratio
	 * for use in measuring and positioning.
	 */
	public void setAspectRatio(float p_value)
	{
		if(p_value != m_aspectRatio)
		{
			m_aspectRatio = p_value;
			
			requestLayout();
		}
	}
	
	/**
	 * Sets the component's typeFace property from the
	 * @link com.jalsator.text.FontRegistry.
	 */
	public void setTypeFace(String p_value)
	{
		// The font lookup is skipped in the layout editor.
		if(!isInEditMode())
		{
			Typeface font = FontRegistry.get(getContext(), p_value);
			
			if(font != null)
			{
				setTypeface(font);
			}
		}
	}
	
	/**** IMPLEMENTATION ****************************************************/
	
	/**
	 * Removes the button from it's parent
	 * view (if applicable)
	 */
	public void remove()
	{
		if(getParent() != null)
		{
			((ViewGroup)getParent()).removeView(this);
		}
	}
	
	/**** OVERRIDES *********************************************************/
	
	@Override
	protected void onMeasure(int p_width, int p_height)
	{
		// The Size object is reused on every pass so measuring allocates nothing;
		// updateMeasureSpec may replace one of its two specs with an EXACTLY spec.
		m_measuredSize.set(p_width, p_height);

		AspectRatioMeasure.updateMeasureSpec(m_measuredSize, m_aspectRatio, getLayoutParams(), getPaddingLeft()+getPaddingRight(), getPaddingTop()+getPaddingBottom());
		
		super.onMeasure(m_measuredSize.width, m_measuredSize.height);
	}
}
