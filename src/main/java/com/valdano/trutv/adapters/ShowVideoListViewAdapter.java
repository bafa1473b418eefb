/*
 * Feeds a list with rows that each show either a clip or a full episode. Which one depends on the
 * setter called last: both lists are kept, but mLoadClips decides which one getCount, getItem and
 * getView read. Each row is a CollapsableVideoItemView that is built once and then reused.
 * Expanded row positions are recorded so that a reused view is loaded back in the right state. Row
 * taps are passed as positions to the RowClickHandler given with the data.
 */
package com.valdano.trutv.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdano.trutv.model.ClipItem;
import com.valdano.trutv.model.EpisodeItem;
import com.valdano.trutv.views.CollapsableVideoItemView;

import java.util.ArrayList;

/**
 * Adapter used for showing a list of episodes of trutvShows clips for a given episode
 */
public class ShowVideoListViewAdapter extends BaseAdapter {
    private static final String TAG = "ShowVideoListViewAdapter";

    private ArrayList<ClipItem> mClipData;                  // Data for trutvShows clips
    private ArrayList<EpisodeItem> mFullEpData;             // Data for episode list
    /**
     * Holds row positions, not items, and neither setter clears it, so expanded state stays tied
     * to a position when a new data set arrives.
     */
    private ArrayList<Integer> mExpandedPositions;          // Keep track of all expanded items
    private boolean mLoadClips = false;                     // Flag to indicate if clips or full episodes are loaded
    private RowClickHandler mHandler;

    /**
     * Switches to clip mode and redraws; an episode list set earlier is kept but ignored until
     * setDataWithFullEps is called.
     */
    public void setDataWithClips(ArrayList<ClipItem> data, RowClickHandler handler) {
        mClipData = data;
        mLoadClips = true;
        mHandler = handler;
        notifyDataSetChanged();
    }

    public void setDataWithFullEps(ArrayList<EpisodeItem> data, RowClickHandler handler) {
        mFullEpData = data;
        mLoadClips = false;
        mHandler = handler;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list for the active mode gives zero rows instead of falling back to the other
        // list; for example, after setDataWithClips(null, h) the count is 0 even if episodes were
        // set before.
        if (mLoadClips && mClipData != null) {
            return mClipData.size();
        } else if (!mLoadClips && mFullEpData != null) {
            return mFullEpData.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;   // Just one type
    }

    @Override
    public Object getItem(int position) {
        if (mLoadClips && mClipData != null) {
            return mClipData.get(position);
        } else if (!mLoadClips && mFullEpData != null) {
            return mFullEpData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View toReturn = convertView;

        if (toReturn == null) {
            toReturn = new CollapsableVideoItemView(parent.getContext());

            // Set tag so we can manage our View
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.collapsableVideoItemView = (CollapsableVideoItemView) toReturn;
            toReturn.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) toReturn.getTag();

        // Load the data into the CollapasbleVideoItemView
        if (mLoadClips) {
            // The expanded flag is looked up on every bind because a reused view may still show
            // another row's state.
            viewHolder.collapsableVideoItemView.loadWithClipData(positionExpanded(position), mClipData.get(position));
        } else {
            viewHolder.collapsableVideoItemView.loadWithEpisodeData(positionExpanded(position), mFullEpData.get(position));
        }
        // The listener is replaced on each bind, so it reports the position this view now shows;
        // the list is created on the first expand.
        viewHolder.collapsableVideoItemView.setOnExpandCollapseListener(new CollapsableVideoItemView.OnExpandCollapseListener() {
            @Override
            public void onExpanded() {
                if (mExpandedPositions == null) {
                    mExpandedPositions = new ArrayList<Integer>();
                }
                mExpandedPositions.add(position);
            }

            @Override
            public void onContracted() {
                // Boxing makes this remove by value; passing the int itself would call remove(int
                // index) and drop whatever entry sits at that index.
                mExpandedPositions.remove(Integer.valueOf(position));
            }
        });

        // Rebound per row for the same reason as the expand listener, so the handler receives the
        // current position.
        toReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.onClick(position);
                }
            }
        });

        return toReturn;
    }

    private boolean positionExpanded(int position) {
        if (mExpandedPositions != null) {
            return mExpandedPositions.contains(position);
        } else {
            return false;
        }
    }

    public interface RowClickHandler {
        void onClick(int position);
    }

    private static final class ViewHolder {
        CollapsableVideoItemView collapsableVideoItemView;
    }
}
