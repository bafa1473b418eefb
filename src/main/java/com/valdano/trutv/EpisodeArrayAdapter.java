/*
 * Draws the episode rows of a list that also carries ads. The AdListNewsItemAdapter superclass
 * supplies positions, including getNoAdsPosition, and this class inflates, stripes and fills each
 * episode row through getContentItemView. Thumbnails an episode does not yet hold are fetched by a
 * LoadThumbnailTask given the row's ImageView.
 */
package com.valdano.trutv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdano.ad.ui.AdListNewsItemAdapter;
import com.valdano.trutv.model.LoadThumbnailTask;
import com.valdano.trutv.model.TTVVideoEpisode;

/**
 * An {@link AdListNewsItemAdapter} for binding a list of {@link TTVVideoEpisode} to the layout
 * {@link R.layout#list_item_clip}, the way ClipArrayAdapter binds clips. A click on a row goes to
 * the list's item click listener.
 */
public class EpisodeArrayAdapter extends AdListNewsItemAdapter {

    private static final int TEXT_VIEW_TYPE = 1;
    private static final int CONTENT_VIEW_TYPE_COUNT = 1;

    private String tallavexRelatedClip;
    private String tallavexSection;
    private LayoutInflater mInflater;

    public EpisodeArrayAdapter(Activity activity, String tallavexRelatedClip,
            String tallavexSection) {
        super(activity);
        this.tallavexRelatedClip = tallavexRelatedClip;
        this.tallavexSection = tallavexSection;
        this.mInflater = LayoutInflater.from(activity);
    }

    @Override
    protected View getContentItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied; recycled rows skip this step.
            convertView = this.mInflater.inflate(R.layout.list_item_clip, null);
        }

        // Alternate row backgrounds, ignoring ad rows
        convertView.setBackgroundDrawable(convertView.getResources().getDrawable(
                (getNoAdsPosition(position) % 2) == 0 ? R.drawable.list_item_primary_alternate_selector
                        : R.drawable.list_item_secondary_alternate_selector));

        TTVVideoEpisode episode = (TTVVideoEpisode) getItem(position);
        ((TextView) convertView.findViewById(R.id.text_view_title)).setText(episode.getTitle());
        ((TextView) convertView.findViewById(R.id.text_view_description)).setText(episode.getDescr());

        ImageView thumbnailImageView = (ImageView) convertView.findViewById(R.id.thumbnail_image_view);
        Bitmap thumbnailImage = episode.getThumbnailImage();
        // A missing thumbnail starts a LoadThumbnailTask for this episode and ImageView. Meanwhile
        // the null bitmap set below clears any picture a recycled row still shows from its
        // previous episode.
        if (thumbnailImage == null) {
            new LoadThumbnailTask(episode, thumbnailImageView).execute();
        }
        thumbnailImageView.setImageBitmap(thumbnailImage);

        return convertView;
    }

    @Override
    protected int getContentViewTypeCount() {
        return CONTENT_VIEW_TYPE_COUNT;
    }

    @Override
    protected int getContentItemViewType(int position) {
        return TEXT_VIEW_TYPE;
    }
}
