/*
 * Renders one schedule entry as a list row in one of two layouts chosen by the adapter's view
 * type. init inflates the row layout and caches its child views, and setView then uses those
 * cached views, so init must have run before setData is called. Banner mode shows the show's image
 * and its upper-cased title and hides the separator. Row mode hides both and shows the separator.
 * Both modes then fill in the air time and the episode title.
 */
package com.valdano.trutv.views.schedule;

import android.content.Context;
import android.view.View;

import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIRemoteImage;
import com.jalsator.widget.UIText;
import com.valdano.trutv.R;
import com.valdano.trutv.adapters.ScheduleViewListAdapter;
import com.valdano.trutv.model.ScheduleItem;
import com.valdano.trutv.model.ShowMasterItem;
import com.valdano.trutv.utils.ScheduleTimeFormatter;

public class UIScheduleViewListItem extends UIComponent
{
	protected View m_uiImageContainer;
	protected UIRemoteImage m_uiImage;
	protected UIText m_uiShowTitle;
	protected UIText m_uiTitle;
	protected View m_uiSeparator;
	protected UIText m_uiTime;
	
	/**
	 * Item most recently passed to setData; setView and loadImage read it.
	 */
	protected ScheduleItem m_data;
	
	public UIScheduleViewListItem(Context p_context)
	{
		super(p_context);
	}
	
	public void setData(ScheduleItem p_value, ScheduleViewListAdapter.ViewTypes p_viewType)
	{
		m_data = p_value;
		setView(p_viewType);
	}
	
	protected void setView(ScheduleViewListAdapter.ViewTypes p_viewType)
	{
		switch(p_viewType)
		{
			case BANNER_VIEW:
				m_uiImageContainer.setVisibility(View.VISIBLE);
				// The image URL comes from the show master list, matched by this item's show
				// title.
				loadImage();
				m_uiShowTitle.setVisibility(View.VISIBLE);
				m_uiShowTitle.setText(m_data.showTitle.toUpperCase());
				m_uiSeparator.setVisibility(View.GONE);
				break;
			case ROW_VIEW:
				m_uiImageContainer.setVisibility(View.GONE);
				m_uiShowTitle.setVisibility(View.GONE);
				m_uiSeparator.setVisibility(View.VISIBLE);
				break;
		}
		
		// Time text and AM/PM suffix are joined directly, with no separator added here.
		m_uiTime.setText( ScheduleTimeFormatter.getTimeString(m_data) + ScheduleTimeFormatter.getAmPmString(m_data) );
		m_uiTitle.setText( m_data.episodeTitle );
	}
	
	protected void loadImage()
	{
		ShowMasterItem masterItem = ShowMasterItem.getShowItemFromTitle(m_data.showTitle);
		if(masterItem != null)
		{
			m_uiImage.setURL( masterItem.scheduleImageUrl );
		}
		else
		{
			// With no matching show, the URL is set to an empty string rather than left alone, so
			// a row given a new item does not keep the earlier show's image.
			m_uiImage.setURL("");
		}
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		setContentView( R.layout.schedule_view_list_item );
		
		m_uiImageContainer = findViewById(R.id.imageContainer);
		m_uiImage = (UIRemoteImage) findViewById(R.id.image);
		m_uiShowTitle = (UIText) findViewById(R.id.showTitleTxt);
		m_uiTitle = (UIText) findViewById(R.id.titleTxt);
		m_uiSeparator = findViewById(R.id.separator);
		m_uiTime = (UIText) findViewById(R.id.timeTxt);
	}
}
