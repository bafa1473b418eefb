/*
 * Shows one featured-carousel page from a FeaturedItem: image, call-to-action, day/time and
 * uppercased title. Clicks go to the adapter's handler along with the stored index and item.
 */
package com.valdano.trutv.views.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIRemoteImage;
import com.valdano.trutv.R;
import com.valdano.trutv.adapters.HomeFeaturedAdapter;
import com.valdano.trutv.model.FeaturedItem;
import com.valdano.trutv.utils.UniversalUrlUtil;

public class UIHomeFeaturedItem extends UIComponent
{
	protected FeaturedItem m_data;
	protected HomeFeaturedAdapter.HomePageItemViewHandler m_handler;
	protected int m_index;
	protected UIRemoteImage m_uiImage;
	protected TextView m_uiDescription;
	protected TextView m_uiTimeTxt;
	protected TextView m_uiTitleTxt;

	public UIHomeFeaturedItem(Context p_context)
	{
		super(p_context);
	}

	/**
	 * This must run before any click, because the click listener reads m_handler, m_index and
	 * m_data. For an "episode" item it writes the extracted video id back into the FeaturedItem
	 * that was passed in.
	 */
	public void setData(int p_index, FeaturedItem p_data, HomeFeaturedAdapter.HomePageItemViewHandler p_handler)
	{
		m_data = p_data;
		m_handler = p_handler;
		m_index = p_index; 
		
		// Only used for episodes: get the episode ID from the video URL right away.
		if (m_data.type.equals("episode")) { m_data.videoId = UniversalUrlUtil.getVideoId( m_data.url ); }

		// image
		String path = m_data.image.url;
		// A null image URL is passed on as an empty string.
		m_uiImage.setURL(TextUtils.isEmpty(path) ? "" : path);

		// callToAction
		m_uiDescription.setText(m_data.callToAction);

		// text
		m_uiTimeTxt.setText(m_data.dayTime);
		m_uiTitleTxt.setText(m_data.title.toUpperCase());
	}

	@Override
	protected void init()
	{
		super.init();

		// content
		setContentView(R.layout.home_list_header_page);

		m_uiImage = (UIRemoteImage)findViewById(R.id.image);
		m_uiDescription = (TextView)findViewById(R.id.descriptionTxt);
		m_uiTimeTxt = (TextView)findViewById(R.id.timeTxt);
		m_uiTitleTxt = (TextView)findViewById(R.id.showTitleTxt);
		
		// Registered once in init and reads the fields at click time, so later setData calls
		// change what gets reported.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_handler.onCalloutClicked(m_index, m_data);
				
			}
		});
	}


}
