package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jalsator.data.Size;
import com.jalsator.listeners.OnInflatedListener;
import com.jalsator.utils.DependencyUtil;
import com.jalsator.utils.ViewUtil;
import com.valdano.trutv.R;

/**
 * A base UI component class designed to
 * allow for the inflation of content views
 * at specified sizes and aspect ratios.
 */
public class UIComponent extends FrameLayout
{
	/**
	 * PROPERTIES
	 */
	
	protected boolean m_attachedToWindow;
	protected float m_aspectRatio;
	protected LayoutInflater m_inflater;
	protected boolean m_isShown;
	protected boolean m_contentViewInflated;
	protected View m_uiContentView;
	protected OnInflatedListener m_inflatedHandler;
	protected Size m_measuredSize;
	
	/**
	 * CONSTRUCTORS
	 */
	
	/**
	 * Constructs a new empty UIComponent with default style attributes and style resource.
	 */
	public UIComponent(Context p_context)
	{
		this(p_context, null, 0);
	}
	
	/**
	 * Constructs a new UIComponent from the given style attributes and default style resource.
	 */
	public UIComponent(Context p_context, AttributeSet p_attrs)
	{
		this(p_context, p_attrs, 0);
	}
	
	/**
	 * Constructs a new UIComponent from the given style attributes and style resource.
	 */
	public UIComponent(Context p_context, AttributeSet p_attrs, int p_defStyle)
	{
		super(p_context, p_attrs, p_defStyle);
		
		TypedArray a = p_context.obtainStyledAttributes(p_attrs, R.styleable.UIComponentAttrs, p_defStyle, 0);
		
		m_measuredSize = new Size();
		setAspectRatio(a.getFloat(0, 0));
		
		a.recycle();
		
		if(!isInEditMode())
		{
			//set a default numeric ID if none supplied, ID is used for Fragment containers
			if ((p_attrs == null) && (p_defStyle == 0))
			{
				setId(ViewUtil.generateViewId());
			}
			
			// init is skipped in the layout editor, so m_inflater stays null there and
			// setContentView cannot be used in preview.
			init();
		}
	}
	
	/**
	 * ACCESSORS / MUTATORS
	 */
	
	/**
	 * Gets the UIComponent's width-to-height aspect ratio
	 * for use in measuring and positioning.
	 */
	public float getAspectRatio()
	{
		return m_aspectRatio;
	}
	
	/**
	 * Sets the UIComponent's width-to-height aspect ratio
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
	 * Sets the handler that will be executed when this component's content 
	 * view has finished inflating.
	 */
	public void setInflatedHandler(OnInflatedListener p_value)
	{
		m_inflatedHandler = p_value;
	}
	
	/**
	 * Convenience method for adjusting the height property 
	 * of the view's layout params.
	 */
	public void setHeight(int p_value)
	{
		// Throws if the view has no layout params yet, for example before it is added to a parent.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = p_value;
		setLayoutParams(params);
	}
	
	/**
	 * Convenience method for adjusting the width property 
	 * of the view's layout params.
	 */
	public void setWidth(int p_value)
	{
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = p_value;
		setLayoutParams(params);
	}
	
	/**
	 * Convenience method that adjusts the height and width property 
	 * of the view's layout params.
	 */
	public void setSize(int p_width, int p_height)
	{
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = p_width;
		params.height = p_height;
		setLayoutParams(params);
	}
	
	/**
	 * IMPLEMENTATION
	 */
	
	/**
	 * Removes the view from it's existing parent (if applicable)
	 * and adds to the specified container.
	 */
	public void addTo(ViewGroup p_container)
	{
		// Detaching first avoids the exception addView throws when a child already has a parent.
		remove();
		
		p_container.addView(this);
	}

	/**
	 * OVERRIDDEN METHODS
	 */
	
	@Override
	public void addView(View p_view)
	{
		// Every addView overload moves the child here from any current parent instead of failing.
		removeViewFromParent(p_view);
		
		super.addView(p_view);
	}
	
	@Override
	public void addView(View p_view, int p_index)
	{
		removeViewFromParent(p_view);
		
		super.addView(p_view, p_index);
	}
	
	@Override
	public void addView(View p_view, int p_width, int p_height)
	{
		removeViewFromParent(p_view);
		
		super.addView(p_view, p_width, p_height);
	}
	
	@Override
	public void addView(View p_view, ViewGroup.LayoutParams p_params)
	{
		removeViewFromParent(p_view);
		
		super.addView(p_view, p_params);
	}
	
	@Override
	public void addView(View p_view, int p_index, ViewGroup.LayoutParams p_params)
	{
		removeViewFromParent(p_view);
		
		super.addView(p_view, p_index, p_params);
	}
	
	/**
	 * Removes the view from it's existing parent (if applicable).
	 */
	public UIComponent remove()
	{
		if(getParent() != null)
		{
			((ViewGroup)getParent()).removeView(this);
		}
		
		return this;
	}
	
	@Override
	public void removeView(View p_view)
	{
		// Ignores views that belong to another parent, so removing a foreign view does nothing.
		if(p_view.getParent() == this)
		{
			super.removeView(p_view);
		}
	}

	/**
	 * PROTECTED METHODS
	 */
	
	protected void init()
	{
		// Injection runs before the inflater is set up; subclasses that override init should call
		// this first.
		DependencyUtil.inject(getContext(), this);
		
		m_inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Removes the specified view from it's existing parent (if applicable).
	 */
	protected void removeViewFromParent(View p_view)
	{
		if(p_view.getParent() != null)
		{
			((ViewGroup)p_view.getParent()).removeView(p_view);
		}
	}
	
	/**
	 * Inflates the view identified by the specified the resource id, 
	 * using the base UIComponent as the parent.
	 */
	protected void setContentView(int p_resourceID)
	{
		// With attachToRoot true, inflate returns this component as the root view, not the
		// inflated child, so the layout listener is on this view's tree.
		m_uiContentView = m_inflater.inflate(p_resourceID, this, true);
		m_uiContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				//prevent multiple calls to onContentViewInflated
				if(!m_contentViewInflated)
				{
					m_contentViewInflated = true;
					
					// removeOnGlobalLayoutListener exists only from API 16; earlier versions need
					// the deprecated name.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						m_uiContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					else
					{
						m_uiContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					onContentViewInflated();
					
					if(m_inflatedHandler != null)
					{
						m_inflatedHandler.onInflated(UIComponent.this);
					}
				}
			}
		});
	}
	
	protected void setShown()
	{
		//CHECK TO SEE IF shownChanged has occured
		boolean shown = m_attachedToWindow && isShown();
		
		if(shown != m_isShown)
		{
			m_isShown = shown;
			
			onShownChanged(shown);
		}
	}
	
	/**** OVERRIDES *********************************************************/
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		m_attachedToWindow = true;
		
		//CHECK FOR PREEXISTING SHOWN STATES
		setShown();
	}
	
	/**
	 * Executed once the UIComponent's content view has been inflated.
	 */
	protected void onContentViewInflated()
	{
		//OVERRIDDEN BY EXTENDING CLASS
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		m_attachedToWindow = false;
		
		//CHECK FOR PREEXISTING SHOWN STATES
		setShown();
	}
	
	/**
	 * Executed when the UIComponent's showing state 
	 * changes (attached to window or visibility changes).
	 */
	protected void onShownChanged(boolean p_value)
	{
		//OVERRIDDEN BY EXTENDING CLASS
	}
	
	@Override
	protected void onMeasure(int p_width, int p_height)
	{
		m_measuredSize.set(p_width, p_height);

		AspectRatioMeasure.updateMeasureSpec(m_measuredSize, m_aspectRatio, getLayoutParams(), getPaddingLeft()+getPaddingRight(), getPaddingTop()+getPaddingBottom());
		
		super.onMeasure(m_measuredSize.width, m_measuredSize.height);
	}
	
	@Override
	protected void onVisibilityChanged(View p_changedView, int p_visibility)
	{
		super.onVisibilityChanged(p_changedView, p_visibility);
		
		//CHECK SHOWN STATUS AFTER VISIBILITY CHANGES
		setShown();
	}
}
