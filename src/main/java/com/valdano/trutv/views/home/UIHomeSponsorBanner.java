/*
 * A sponsor banner that shows a remote image for a given URL and hides it when the URL is null or
 * empty.
 */
package com.valdano.trutv.views.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIRemoteImage;
import com.valdano.trutv.R;

public class UIHomeSponsorBanner extends UIComponent
{
	protected UIRemoteImage m_uiImage;

	protected String m_URL;

	public UIHomeSponsorBanner(Context p_context)
	{
		super(p_context);
	}

	public void setURL(String p_value)
	{
		// This compares references, so the same String object is skipped; since m_URL starts as
		// null, a first call with null changes nothing.
		if (p_value != m_URL)
		{
			m_URL = p_value;

			if (TextUtils.isEmpty(p_value))
			{
				m_uiImage.setVisibility(View.GONE);
			}
			else
			{
				m_uiImage.setVisibility(View.VISIBLE);
				m_uiImage.setURL(p_value);
			}
		}
	}

	@Override
	protected void init()
	{
		super.init();
		setContentView(R.layout.home_sponsored_banner);
		m_uiImage = (UIRemoteImage)findViewById(R.id.sponsored_banner);
	}

}
