/*
 * Lists sponsored content that mixes episodes and video clips in one list of Comparable objects.
 * getView checks each item's concrete type to choose which image field to load. For both kinds it
 * shows the description when that holds real text and the title otherwise. Rows are inflated once
 * and reused through a ViewHolder tag, and setData replaces the list and redraws.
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
import com.valdano.trutv.model.SponsoredEpisode;
import com.valdano.trutv.model.SponsoredVideoClip;

import java.util.ArrayList;

public class SponsoredAdapter extends BaseAdapter {
    private static final String TAG = "ShowsListViewAdapter";

    /**
     * Only SponsoredEpisode and SponsoredVideoClip elements are bound; a row holding any other
     * Comparable keeps whatever its reused views showed before.
     */
    private ArrayList<Comparable> mData;


    public void setData(ArrayList<Comparable> data) {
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
        if (mData != null) {
            try {
                // A position outside the list is logged and yields null instead of throwing.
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
            toReturn = inflater.inflate(R.layout.sponsored_list_item, parent, false);

            // Set tag so we can manage our View
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.photo = (SmartImageView) toReturn.findViewById(R.id.photo);
            viewHolder.title1 = (TextView) toReturn.findViewById(R.id.title_text_view);
            toReturn.setTag(viewHolder);
        }

        try {
            Comparable currentItem = mData.get(position);
            ViewHolder viewHolder = (ViewHolder) toReturn.getTag();

            // Episodes take their image from the image field, while clips use mediumImage.
            if (currentItem instanceof SponsoredEpisode) {
                SponsoredEpisode item = (SponsoredEpisode)currentItem;
                viewHolder.photo.setImageUrl(item.image, R.drawable.schedule_placeholder);
                // A description that is null, empty or the literal text "null" counts as missing;
                // for example, descr "null" with title "Pilot" shows "Pilot".
                if (item.descr != null && !item.descr.equals("null") && !item.descr.isEmpty()) {
                    viewHolder.title1.setText(item.descr);
                }
                else {
                    viewHolder.title1.setText(item.title);
                }
            } else if (currentItem instanceof SponsoredVideoClip) {
                SponsoredVideoClip item = (SponsoredVideoClip)currentItem;
                viewHolder.photo.setImageUrl(item.mediumImage, R.drawable.schedule_placeholder);
                // Same rule as for episodes: null, empty or "null" descriptions fall back to the
                // title.
                if (item.descr != null && !item.descr.equals("null") && !item.descr.isEmpty()) {
                    viewHolder.title1.setText(item.descr);
                }
                else {
                    viewHolder.title1.setText(item.title);
                }
            }

        } catch (Exception e) {
            // A bad item is logged and the view is still returned, so one failure doesn't stop the
            // list from drawing.
            Log.e(TAG, "Error loading view at position " + position + " - " + Log.getStackTraceString(e));
        }

        return toReturn;
    }

    private static final class ViewHolder {
        SmartImageView photo;
        TextView title1;
    }
}
