/*
 * Shows a list of shows, each row with a title and an image loaded from a URL with a placeholder
 * drawable. setData replaces the whole list and redraws. Rows are inflated once and reused, with
 * their child views cached in a ViewHolder tag, so binding skips repeated lookups.
 */
package com.valdano.trutv.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdano.images.SmartImageView;
import com.valdano.trutv.R;
import com.valdano.trutv.model.ShowMasterItem;

import java.util.ArrayList;

/**
 * Adapter used to show a list of trtuTV shows
 */
public class ShowsListViewAdapter extends BaseAdapter {
    private static final String TAG = "ShowsListViewAdapter";

    private ArrayList<ShowMasterItem> mData;


    public void setData(ArrayList<ShowMasterItem> data) {
        mData = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;   // Just one type
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list is logged and yields null instead of throwing.
        if (mData != null) {
            try {
                return mData.get(position);
            } catch (Exception e) {
                Log.e(TAG, "Error getting item at position " + position + " - " + Log.getStackTraceString(e));
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View toReturn = convertView;

        if (toReturn == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies the parent's layout parameters
            // while letting the ListView add the row itself.
            toReturn = inflater.inflate(R.layout.show_list_item, parent, false);

            // Set tag so we can manage our View
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.photo = (SmartImageView) toReturn.findViewById(R.id.photo);
            viewHolder.title1 = (TextView) toReturn.findViewById(R.id.title_text_view);
            toReturn.setTag(viewHolder);
        }

        // A failure while binding, such as a null list, is logged and the view is still returned
        // so the list keeps drawing.
        try {
            ShowMasterItem currentItem = mData.get(position);
            ViewHolder viewHolder = (ViewHolder) toReturn.getTag();
            viewHolder.photo.setImageUrl(currentItem.scheduleImageUrl, R.drawable.schedule_placeholder);
            viewHolder.title1.setText(currentItem.title);

        } catch (Exception e) {
            Log.e(TAG, "Error loading view at position " + position + " - " + Log.getStackTraceString(e));
        }

        return toReturn;
    }

    private static final class ViewHolder {
        SmartImageView photo;
        TextView title1;
    }

}
