/*
 * Shows one video row, with an image, two title lines, a description and an air date, plus a
 * description panel that a plus/minus button opens and closes. Every constructor inflates the row
 * into this FrameLayout. The two public load methods fill it from a clip or an episode through
 * setData, and mExpanded tracks the panel's state. Only button clicks reach the optional listener;
 * states set while loading are not reported.
 */
package com.valdano.trutv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdano.images.FadingSmartImageView;
import com.valdano.trutv.R;
import com.valdano.trutv.model.ClipItem;
import com.valdano.trutv.model.EpisodeItem;

import java.text.SimpleDateFormat;

public class CollapsableVideoItemView extends FrameLayout {
	private FadingSmartImageView mPhoto;
	private TextView mTitle1TextView;
	private TextView mTitle2TextView;
	private TextView mDescriptionTextView;
	private TextView mAiringTextView;
	private View mDescriptionContainer;
	private ImageButton mExpandContractBtn;
	/**
	 * True while the description panel is visible; the click handler reads it to choose the next
	 * state.
	 */
	private boolean mExpanded = false;
	private OnExpandCollapseListener mListener;
	
	public CollapsableVideoItemView(Context context) {
		super(context);
		initView();
	}

	public CollapsableVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CollapsableVideoItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		// Inflates with attachToRoot set to true, so the row's views become children of this view
		// and the lookups below can find them.
		li.inflate(R.layout.video_list_view_item, this, true);

		mPhoto = (FadingSmartImageView) findViewById(R.id.photo);
		mTitle1TextView = (TextView)findViewById(R.id.title1_text_view);
		mTitle2TextView = (TextView)findViewById(R.id.title2_text_view);
		mDescriptionTextView = (TextView)findViewById(R.id.descriptiton_text_view);
		mAiringTextView = (TextView)findViewById(R.id.airing_text_view);
		mDescriptionContainer = findViewById(R.id.description_container);
		mExpandContractBtn = (ImageButton)findViewById(R.id.btn_expand_contract);
		
		// Switches the panel first and then tells the listener the new state; with no listener the
		// toggle still happens.
		mExpandContractBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mExpanded == false) {
					expandDescription();
					if(mListener != null) {
						mListener.onExpanded();
					}
				} else {
					contractDescription();
					if(mListener != null) {
						mListener.onContracted();
					}	
				}
			}
		});
	}
	
	/**
	 * Applies the expanded state without calling the listener, then fills every field, passing
	 * black_bg to the image view along with the URL.
	 */
	private void setData(boolean expanded, String photoUrl, String title1Text, String title2Text, String descriptionText, String airdateText) {
		if(expanded) {
			expandDescription();
		} else {
			contractDescription();
		}
		
		mPhoto.setImageUrl(photoUrl, R.drawable.black_bg);
		mTitle1TextView.setText(title1Text);
		mTitle2TextView.setText(title2Text);
		mDescriptionTextView.setText(descriptionText);
		mAiringTextView.setText(airdateText);
	}
	
	private void expandDescription() {
		mDescriptionContainer.setVisibility(View.VISIBLE);
		mExpandContractBtn.setImageResource(R.drawable.btn_minus);
		mExpanded = true;
	}
	
	private void contractDescription() {
		mDescriptionContainer.setVisibility(View.GONE);
		mExpandContractBtn.setImageResource(R.drawable.btn_plus);
		mExpanded = false;
	}
	
	
	public void setOnExpandCollapseListener(OnExpandCollapseListener listener) {
		mListener = listener;
	}
	
	public interface OnExpandCollapseListener {
		public void onContracted();
		public void onExpanded();
	}

	/**
	 * Picks the first non-null, non-empty thumbnail among default, large and small; if all three
	 * fail, the small value is used as it is. Clips leave the second title and the air date empty
	 * and hide the toggle button.
	 */
	public void loadWithClipData(boolean expanded, ClipItem clip) {
		String clipImageUrl = clip.defaultThumb;
		if(clipImageUrl == null || clipImageUrl.equals("")) {
			clipImageUrl = clip.largeThumb;
		}
		
		if(clipImageUrl == null || clipImageUrl.equals("")) {
			clipImageUrl = clip.smallThumb;
		}
		
		setData(expanded, clipImageUrl, clip.title, "", clip.descr, "");
		mExpandContractBtn.setVisibility(View.GONE);
	}

	public void loadWithEpisodeData(boolean expanded, EpisodeItem episode) {
		String episodeImageUrl = episode.image;
		String dateStr = "";
		if(episode.pubDate != null)
		{
			// Formats the date as abbreviated month, day and four-digit year; a null pubDate
			// leaves the airing text empty.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
			dateStr = sdf.format(episode.pubDate);
		}
		
		// Hidden for an episode without a number; shown again when a reused view gets one that has it.
		if(episode.episodeNumber < 1) {
			mTitle2TextView.setVisibility(View.GONE);
		} else {
			mTitle2TextView.setVisibility(View.VISIBLE);
		}

		setData(expanded, episodeImageUrl, episode.title, "EPISODE " + episode.episodeNumber, episode.descr, dateStr);
		// Shows the toggle again, because an earlier clip load on this view hides it.
		mExpandContractBtn.setVisibility(View.VISIBLE);
	}
}
