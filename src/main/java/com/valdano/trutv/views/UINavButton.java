/*
 * A nav button component that inflates the nav_button layout in init and lets callers set the
 * label on its single text view.
 */
package com.valdano.trutv.views;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIText;
import com.valdano.trutv.R;

public class UINavButton extends UIComponent
{
	protected UIText m_uiText;

	// constructs

	public UINavButton(Context p_context)
	{
		super(p_context);
	}

	public UINavButton(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	public UINavButton(Context p_context, AttributeSet p_attrs, int p_defStyle)
	{
		super(p_context, p_attrs, p_defStyle);
	}

	// overridable members

	@Override
	protected void init()
	{
		super.init();

		// content
		setContentView(R.layout.nav_button);

		m_uiText = (UIText)findViewById(R.id.text);
	}

	// accessor members

	public void setText(String p_text)
	{
		// m_uiText is only assigned in init, so this call depends on init having run.
		m_uiText.setText(p_text);
	}
}
