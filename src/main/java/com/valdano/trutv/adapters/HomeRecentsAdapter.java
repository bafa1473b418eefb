/*
 * Binds rows of recent items from a list of Comparable entries, giving each row its entry, the
 * click handler and the current signed-in flag. The item list and the context come from the
 * ArrayListAdapter base.
 */
package com.valdano.trutv.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalsator.widget.ArrayListAdapter;
import com.valdano.trutv.handlers.HomeRecentItemViewHandler;
import com.valdano.trutv.views.home.UIHomeRecentItem;

import java.util.ArrayList;

public class HomeRecentsAdapter extends ArrayListAdapter<Comparable> {

    protected HomeRecentItemViewHandler m_handler;
    protected boolean m_isAuthenticated;

    public HomeRecentsAdapter(Context context) {
        super(context);
    }

    public void setClickHandler(HomeRecentItemViewHandler handler) {
        m_handler = handler;
    }

    /**
     * Nothing is refreshed here, so the new flag reaches only rows bound after this call.
     */
    public void setIsAuthenticated(boolean isAuthenticated) {
        m_isAuthenticated = isAuthenticated;
    }

    @Override
    public void setData(ArrayList<Comparable> value) {
        super.setData(value);
    }

    @Override
    public View getView(final int index, View v, ViewGroup viewGroup) {
        // A recycled view is reused only when it is already a recent-item view; anything else is
        // replaced with a new one.
        final UIHomeRecentItem item = v != null && v instanceof UIHomeRecentItem ? (UIHomeRecentItem) v : new UIHomeRecentItem(m_context);
        item.setData(m_items.get(index), m_handler, m_isAuthenticated);
        return item;
    }
}
