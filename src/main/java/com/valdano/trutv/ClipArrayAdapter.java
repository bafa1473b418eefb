/*
 * Binds clips to rows of a list that can also hold ad rows, reporting one content view type.
 * getContentItemView fills each clip row with title, description and thumbnail, alternates its
 * background by the clip's position counted without ads, and stores the clip in the row tag so one
 * shared listener can open the detail screen with the clip and both Tallavex strings.
 */
package com.valdano.trutv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdano.ad.ui.AdListNewsItemAdapter;
import com.valdano.trutv.model.LoadThumbnailTask;
import com.valdano.trutv.model.TTVVideoClip;

/**
 * An {@link AdListNewsItemAdapter} for binding a list of
 * {@link TTVVideoClip} to the layout {@link R.layout#list_item_clip}.
 */
public class ClipArrayAdapter extends AdListNewsItemAdapter {

    // Constants ==============================================================

    // View type constants for content view
    private static final int TEXT_VIEW_TYPE = 1;
    /**
     * Only one content layout exists, so the count is 1 and getContentItemViewType returns
     * TEXT_VIEW_TYPE for every position.
     */
    private static final int CONTENT_VIEW_TYPE_COUNT = 1;


    // Member Variables =======================================================

    private Activity activity;
    /**
     * Both strings are passed unchanged on every row click, as related_clip_key and
     * tallavex_section_key.
     */
    private String tallavexRelatedClip;
    private String tallavexSection;
    private LayoutInflater mInflater;

    // Click Listeners ========================================================

    private final View.OnClickListener clipDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent clipsDetailIntent = new Intent(activity, ClipDetailActivity.class);
            // The clip comes from the clicked row's tag, which getContentItemView sets, so one
            // listener serves every row.
            clipsDetailIntent.putExtra("clip", (TTVVideoClip) v.getTag());
            clipsDetailIntent.putExtra("related_clip_key", tallavexRelatedClip);
            // ClipDetailActivity throws IllegalStateException when this extra is null, so the
            // adapter needs a non-null section for clicks to open it.
            clipsDetailIntent.putExtra("tallavex_section_key", tallavexSection);
            activity.startActivity(clipsDetailIntent);
        }
    };


    // Constructor ============================================================

    public ClipArrayAdapter(Activity activity, String tallavexRelatedClip,
            String tallavexSection) {
        super(activity);
        this.activity = activity;
        this.tallavexRelatedClip = tallavexRelatedClip;
        this.tallavexSection = tallavexSection;
        this.mInflater = LayoutInflater.from(activity);
    }


    // BaseAdapter Implementation -============================================
    
    @Override
    protected View getContentItemView(int position, View convertView, ViewGroup parent) {
    	
    	// A recycled row keeps its old background, tag and image, so each of them is set again
    	// below on every call.
    	if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_item_clip, null);
        }
    	
    	// Alternate row backgrounds, ignoring ad rows
    	if ((getNoAdsPosition(position)%2) == 0){
    		// An even result from getNoAdsPosition, such as 0 or 2, selects the primary selector
    		// and an odd one the secondary.
    		convertView.setBackgroundDrawable(convertView.getResources()
    				.getDrawable(R.drawable.list_item_primary_alternate_selector));
    	}
    	else{
    		convertView.setBackgroundDrawable((convertView.getResources()
    				.getDrawable(R.drawable.list_item_secondary_alternate_selector)));
    	}
    	
    	// Set the clip on the row
        TTVVideoClip videoClip = (TTVVideoClip) getItem(position);
        convertView.setTag(videoClip);
        convertView.setOnClickListener(clipDetailClickListener);
        // Set the clip name
        TextView titleTextView = (TextView) convertView.findViewById(R.id.text_view_title);
        titleTextView.setText(videoClip.getTitle());

        // Set the subtitle text
        TextView subtitleTextView = (TextView) convertView.findViewById(R.id.text_view_description);
        subtitleTextView.setText(videoClip.getDescr());

        // Set the thumbnail image
        ImageView thumbnailImageView =
                (ImageView) convertView.findViewById(R.id.thumbnail_image_view);
        Bitmap thumbnailImage = videoClip.getThumbnailImage();
        // Without a cached bitmap a LoadThumbnailTask is started and the view is given null
        // meanwhile, so a reused row does not show the previous clip's image.
        if (thumbnailImage == null) {
            new LoadThumbnailTask(videoClip, thumbnailImageView).execute();
        }
        thumbnailImageView.setImageBitmap(thumbnailImage);

        return convertView;
    }


    // AdListNewsItemAdapter Imlementation ====================================

    @Override
    protected int getContentViewTypeCount() {
        return CONTENT_VIEW_TYPE_COUNT;
    }

    @Override
    protected int getContentItemViewType(int position) {
        return TEXT_VIEW_TYPE;
    }
}
