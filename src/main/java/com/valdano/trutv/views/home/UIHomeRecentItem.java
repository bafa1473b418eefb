/*
 * Shows one recent-content row for either a ClipItem or an EpisodeItem, chosen by the data's exact
 * class, and reports clicks on the row to a HomeRecentItemViewHandler with the stored item.
 * setData sets the show title, the title with its duration suffix, the type label and colour, and
 * whether the login button shows. init must have run first so that the child views exist.
 */
package com.valdano.trutv.views.home;

import android.content.Context;
import android.view.View;

import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.jalsator.widget.UIRemoteImage;
import com.jalsator.widget.UIText;
import com.valdano.trutv.R;
import com.valdano.trutv.handlers.HomeRecentItemViewHandler;
import com.valdano.trutv.model.ClipItem;
import com.valdano.trutv.model.EpisodeItem;
import com.valdano.trutv.model.ShowMasterItem;

public class UIHomeRecentItem extends UIComponent
{
	protected HomeRecentItemViewHandler m_handler;
	protected Comparable m_data;
	protected UIRemoteImage m_uiImage;
	protected UIText m_uiType;
	protected UIText m_uiTitle;
	protected UIText m_uiShowTitle;
	protected UIImage m_uiLoginBtn;
	
	// c-tors
	public UIHomeRecentItem(Context p_context)
	{
		super(p_context);
	}

	// publics
	public void setData(Comparable p_comparable, HomeRecentItemViewHandler p_handler, boolean p_isAuthenticated)
	{
		m_data = p_comparable;
		m_handler = p_handler;


		// This is an exact class match: a subclass of either model takes neither branch, so the
		// views keep their previous content while the click listener is still replaced.
		if (p_comparable.getClass().equals(ClipItem.class))
		{
			ClipItem clipItem = (ClipItem)p_comparable;

			// texts
			String showTitle = getTitleFromSlug(clipItem.showSlug);
			String title = clipItem.title + getDurationString(clipItem.videoDuration);

			// data
			loadImage(clipItem.largeThumb);
			// Clips carry only a slug, so the show title is looked up from the show master list.
			m_uiShowTitle.setText(showTitle.toUpperCase());
			m_uiTitle.setText(title);
			m_uiType.setText(getContext().getText(R.string.home_list_item_type_clip));
			m_uiType.setTextColor(getContext().getResources().getColor(R.color.home_list_item_clip_color));
			m_uiLoginBtn.setVisibility(View.GONE);
		}
		else if (p_comparable.getClass().equals(EpisodeItem.class))
		{
			EpisodeItem episode = (EpisodeItem)p_comparable;

			// texts
			String title = episode.title + getDurationString(episode.duration);

			// data
			loadImage(episode.image);
			m_uiShowTitle.setText(episode.showTitle.toUpperCase());
			m_uiTitle.setText(title);
			m_uiType.setText(getContext().getText(R.string.home_list_item_type_episode));
			m_uiType.setTextColor(getContext().getResources().getColor(R.color.home_list_item_episode_color));
			// The login button shows only for episodes when the user is not authenticated; clips
			// always hide it.
			m_uiLoginBtn.setVisibility(p_isAuthenticated ? View.GONE : View.VISIBLE);
		}

		// click handler
		setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				m_handler.onItemClicked(m_data);	
			}
		});

	}

	// helpers
	protected String getDurationString(String p_value)
	{
		// A duration of "22:10" gives " (22:10)"; a null or empty duration adds nothing, so the
		// title stands alone.
		return (p_value != null && !p_value.equals("")) ? " (" + p_value + ")" : "";
	}

	protected String getTitleFromSlug(String p_title)
	{
		ShowMasterItem showItem = ShowMasterItem.getShowItemForShowSlug(p_title);
		return showItem.title;
	}
	
	protected void loadImage(String p_url)
	{
		// A null URL becomes an empty string before it reaches the image view.
		m_uiImage.setURL(p_url == null ? "" : p_url);
	}

	// Overridden
	@Override
	protected void init()
	{
		super.init();
		setContentView(R.layout.home_list_item);

		m_uiImage = (UIRemoteImage)findViewById(R.id.image);
		m_uiShowTitle = (UIText)findViewById(R.id.showTitleTxt);
		m_uiTitle = (UIText)findViewById(R.id.titleTxt);
		m_uiType = (UIText)findViewById(R.id.typeTxt);
		m_uiLoginBtn = (UIImage)findViewById(R.id.loginBtn);
	}
	
}
