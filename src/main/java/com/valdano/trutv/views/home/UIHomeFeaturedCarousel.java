package com.valdano.trutv.views.home;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsator.time.Timer;
import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.widget.UIComponent;
import com.squareup.otto.Subscribe;
import com.valdano.trutv.R;
import com.valdano.trutv.adapters.HomeFeaturedAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 
 * {@link UIHomeFeaturedCarousel} is a paging carousel of featured items that advances automatically
 * <p>
 * <b>Properties:</b>
 * <ul>
 * <li>adapter</li> {@link HomeFeaturedAdapter} - the adapter used
 * </ul>
 * <b>Events:</b>
 * <ul>
 * <li>NONE</li>
 * </ul>
 * 
 */
public class UIHomeFeaturedCarousel extends UIComponent
{
  /**
   * Both the idle delay after a touch and the interval between automatic page advances, in
   * milliseconds.
   */
  protected static final int       K_TOUCH_TIME_OUT = 10000;
  protected CirclePageIndicator    m_uiPagerIndicator;
  protected ViewPager              m_uiPager;
  protected HomeFeaturedAdapter    m_adapter;
  protected Timer                  m_timer;
  protected DataSetObserver        m_adapterObserver;

  public UIHomeFeaturedCarousel(Context p_context)
  {
    super(p_context);
  }

  public UIHomeFeaturedCarousel(Context p_context, AttributeSet p_attrs)
  {
    super(p_context, p_attrs);
  }

  public UIHomeFeaturedCarousel(Context p_context, AttributeSet p_attrs, int p_defStyle)
  {
    super(p_context, p_attrs, p_defStyle);
  }
  
  // adapter functions
  public void setAdapter(HomeFeaturedAdapter p_value)
  {
    // unregister old adapter
    if (m_adapter != null)
    {
      // Requires init to have created m_adapterObserver first, or a null observer is passed.
      m_adapter.unregisterDataSetObserver(m_adapterObserver);
    }

    // assign value
    m_adapter = p_value;

    // register new adapter
    if (p_value != null)
    {
      p_value.registerDataSetObserver(m_adapterObserver);
    }

    // pass to pager
    m_uiPager.setAdapter(p_value);

    // reset indicator
    setupIndicator();
  }

  // resetter
  public void reset()
  {
    // Stops any pending advance; it restarts only while visible and with more than one page.
    m_timer.reset();

    if (isShown() && m_adapter != null && m_adapter.getCount() > 1)
    {
      m_timer.start();
    }
  }

  // Overridden
  @Override
  protected void init()
  {
    super.init();
    setContentView(R.layout.home_list_header);

    // create adapter data set observer
    m_adapterObserver = new DataSetObserver()
    {
      @Override
      public void onChanged()
      {
        setupIndicator();

        // reset timer
        reset();
      }
    };

    // create one-shot page auto timer
    m_timer = new com.jalsator.time.Timer(K_TOUCH_TIME_OUT, 1);
    m_timer.addListener(new Object()
    {
      @Subscribe
      public void onTimerComplete(TimerCompletedEvent p_event)
      {
        m_uiPagerIndicator.gotoNextItem();
        reset();
      }
    });

    // pager
    m_uiPager = (ViewPager)findViewById(R.id.pager);
    m_uiPager.setOnTouchListener(new OnTouchListener()
    {  
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // Returning false lets the pager still handle the touch for swiping.
        reset();
        return false;
      }
    });

    // circle page indicator
    m_uiPagerIndicator = (CirclePageIndicator)findViewById(R.id.home_page_indicator);
    // Indicator dots wrap by this count, keeping them aligned with the real items rather than the
    // adapter positions.
    m_uiPagerIndicator.setCountMod(getContext().getResources().getInteger(R.integer.pager_count_mod));
  }

  protected void setupIndicator()
  {
    if (m_adapter != null && m_adapter.getDataSize() > 1)
    {
      // Starts in the middle of the adapter's count, so a count larger than the data size leaves
      // room to move either way.
      int position = Math.max(0, m_adapter.getCount() / 2);
      m_uiPagerIndicator.setViewPager(m_uiPager, position);
      m_uiPagerIndicator.setVisibility(View.VISIBLE);
      m_uiPager.setEnabled(true);
    }
    else
    {
      m_uiPagerIndicator.setVisibility(View.INVISIBLE);
      // The pager stays disabled until the data grows past one item.
      m_uiPager.setEnabled(false);
    }
  }

  // Overridden
  @Override
  protected void onShownChanged(boolean p_value)
  {
    super.onShownChanged(p_value);

    // start / stop timer
    if (p_value)
    {
      reset();
    }
    else
    {
      m_timer.stop();
    }
  }

}
