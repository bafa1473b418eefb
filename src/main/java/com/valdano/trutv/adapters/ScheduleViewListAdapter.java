/*
 * Shows schedule entries as a list in which the first entry of each run of same-titled shows is
 * drawn as a banner and the rest as plain rows. A parallel list of view types is rebuilt whenever
 * data is set, and getView reads it by index together with the items.
 */
package com.valdano.trutv.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalsator.widget.ArrayListAdapter;
import com.valdano.trutv.model.ScheduleItem;
import com.valdano.trutv.views.schedule.UIScheduleViewListItem;

import java.util.ArrayList;

public class ScheduleViewListAdapter extends ArrayListAdapter<ScheduleItem> {

    public enum ViewTypes {BANNER_VIEW,ROW_VIEW}
    protected static String TAG = "ScheduleViewListAdapter";
    /**
     * One entry per schedule item, in the same order; getView assumes both lists have the same
     * length.
     */
    protected ArrayList<ViewTypes> m_viewTypes;

    public ScheduleViewListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(ArrayList<ScheduleItem> value) {
        super.setData(value);
        // Must come after super.setData so the type list matches the items just stored.
        createViewTypeList(value);
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        final UIScheduleViewListItem item = view != null && view instanceof UIScheduleViewListItem ? (UIScheduleViewListItem) view : new UIScheduleViewListItem(m_context);
        item.setData(m_items.get(index), m_viewTypes.get(index));
        return item;
    }

    protected void createViewTypeList(ArrayList<ScheduleItem> list) {

        m_viewTypes = new ArrayList<ViewTypes>();

        String lastShowTitle = "";
        for (ScheduleItem s : list) {
            // Only neighbouring items are compared, so titles A, A, B, A give BANNER, ROW, BANNER,
            // BANNER.
            if(!s.showTitle.equals(lastShowTitle)) {
                lastShowTitle = s.showTitle;
                m_viewTypes.add(ViewTypes.BANNER_VIEW);
            }
            else {
                m_viewTypes.add(ViewTypes.ROW_VIEW);
            }
        }
    }
}
