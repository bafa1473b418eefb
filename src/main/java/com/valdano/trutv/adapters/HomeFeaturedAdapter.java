/*
 * Pages through featured items in a view pager that seems endless: the page count is the real item
 * count times a large multiplier, and each page position is folded back onto the data with a
 * modulo. Each page is a newly built featured-item view bound to its position, its item and the
 * click handler, and that view is itself the key the pager tracks.
 */
package com.valdano.trutv.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valdano.trutv.model.FeaturedItem;
import com.valdano.trutv.views.home.UIHomeFeaturedItem;

import java.util.ArrayList;

public class HomeFeaturedAdapter extends PagerAdapter {

    protected static final int k_COUNT_MODIFIER = 1000;
    protected ArrayList<FeaturedItem> m_data;
    protected HomePageItemViewHandler m_handler;

    public void setData(ArrayList<FeaturedItem> data) {
        m_data = data;
        notifyDataSetChanged();
    }

    public void setHandler(HomePageItemViewHandler handler) {
        m_handler = handler;
    }

    public int getCount() {
        return m_data != null ? m_data.size() * k_COUNT_MODIFIER : 0;
    }

    public int getDataSize() {
        return m_data == null ? 0 : m_data.size();
    }

    public FeaturedItem getItem(int position) {
        // Wraps the pager position onto the list; with 3 items the count is 3000, and position
        // 1234 maps to item 1234 % 3 = 1.
        return m_data != null ? m_data.get(position % m_data.size()) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {

        final UIHomeFeaturedItem v = new UIHomeFeaturedItem(viewGroup.getContext());
        // The handler is handed over only here, so pages built before a setHandler call keep the
        // one they were given.
        v.setData(position, getItem(position), m_handler);
        viewGroup.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object key) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == key;
    }

    public static interface HomePageItemViewHandler {

        public void onCalloutClicked(int index, FeaturedItem item);
    }
}
