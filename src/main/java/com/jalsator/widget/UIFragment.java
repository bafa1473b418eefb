package com.jalsator.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;

import com.jalsator.utils.ViewUtil;

/**
 * An extension of the UIComponent that 
 * allows for the display and management
 * of fragments within our custom 
 * UI component hierarchy.
 */
public class UIFragment extends UIComponent
{
	/**
	 * PROPERTIES
	 */
	
	protected Fragment m_fragment;
	protected FragmentManager m_fragmentMgr;
	protected int m_containerViewID;
	protected boolean m_addToViewEnabled;
	
	/**
	 * CONSTRUCTORS
	 */
	
	public UIFragment(Context p_context)
	{
		this(p_context, null, 0);
	}
	
	public UIFragment(Context p_context, AttributeSet p_attrs)
	{
		this(p_context, p_attrs, 0);
	}
	
	public UIFragment(Context p_context, AttributeSet p_attrs, int p_defStyle)
	{
		super(p_context, p_attrs, p_defStyle);
		
		// UIComponent's constructor already calls init outside edit mode, so this override runs
		// twice there, and once in edit mode without injection.
		init();
	}
	
	/**
	 * ACCESSORS / MUTATORS
	 */
	
	/**
	 * Sets the underlying Fragment instance.
	 */
	public void setFragment(Fragment p_value)
	{
		if (p_value != m_fragment)
		{
			// The old fragment is removed before the field is replaced, so its remove transaction
			// still refers to it.
			doRemove();

			m_fragment = p_value;

			doAdd();
		}
	}
	
	/**
	 * A reference to the FragmentManager instance to be used
	 * for displaying and managing the underlying Fragment.
	 */
	public void setFragmentManager(FragmentManager p_value)
	{
		m_fragmentMgr = p_value;
	}
	
	/**
	 * IMPLEMENTATION
	 */
	
	public void attach()
	{
		// The fragment manager must already be set when a fragment is present, or this throws
		// NullPointerException.
		if((m_fragment != null) && m_fragment.isDetached())
		{
			FragmentTransaction ft = m_fragmentMgr.beginTransaction();
			ft.attach(m_fragment);
			ft.commit();
		}
	}
	
	/**
	 * Detaches the fragment from its host container.
	 */
	public void detach()
	{
		if((m_fragment != null) && !m_fragment.isDetached())
		{
			FragmentTransaction ft = m_fragmentMgr.beginTransaction();
			ft.detach(m_fragment);
			ft.commit();
		}
	}
	
	/**
	 * Displays the fragment in the container targeted by active ID.
	 */
	protected void doAdd()
	{
		// Adding waits until the view is attached, so the container id is in the hierarchy;
		// onAttachedToWindow retries the add.
		if((m_fragment != null) && m_attachedToWindow && !m_fragment.isAdded())
		{
			FragmentTransaction ft = m_fragmentMgr.beginTransaction();
			ft.add(m_containerViewID, m_fragment);
			// commit is asynchronous, so isAdded may still be false right after it, and throws if
			// state was already saved.
			ft.commit();
		}
	}
	
	/**
	 * Removes the fragment from its host container.
	 */
	protected void doRemove()
	{
		if((m_fragment != null) && m_fragment.isAdded())
		{
			FragmentTransaction ft = m_fragmentMgr.beginTransaction();
			ft.remove(m_fragment);
			ft.commit();
		}
	}
	
	/**** OVERRIDES *********************************************************/
	
	@Override
	protected void init()
	{
		super.init();
		
		//generate numeric ID for fragment (used when not explicity assigned in layouts)
		if (getId() == View.NO_ID)
		{
			setId(ViewUtil.generateViewId());
		}
		
		m_addToViewEnabled = true;
		// The fragment is placed inside this view, using its own id as the container.
		m_containerViewID = getId();
	}
	
	/** Executed when the UIComponent has available an attached window. */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// The add runs before the reattach, so a newly set fragment is added and a detached one is
		// attached again.
		doAdd();
		
		//RE-ATTACH FRAGMENT
		attach();
	}
	
	/** Executed when the UIComponent no longer has an attached window. */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
}
