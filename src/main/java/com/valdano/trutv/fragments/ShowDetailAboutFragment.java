/*
 * Shows a show's long description as scrollable HTML-styled text, plus four social buttons that
 * each open their stored URL through an ACTION_VIEW intent. setShow copies the text and URLs into
 * fields, and setupView pushes those fields into the views. Either call order works: setShow
 * before the view exists only stores values, because onCreateView runs setupView later, and
 * setShow after the view exists refreshes it at once. A button whose URL is the empty string is
 * hidden.
 */
package com.valdano.trutv.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdano.trutv.R;
import com.valdano.trutv.model.ShowMasterItem;

public class ShowDetailAboutFragment extends Fragment {

	private TextView mAboutTextView;
	private ImageButton mFacebookImageButton;
	private ImageButton mInstagramImageButton;
	private ImageButton mTwitterImageButton;
	private ImageButton mYoutubeImageButton;
    /**
     * The empty defaults let setupView run before any show is set: all four buttons are then
     * hidden and the text view shows empty text.
     */
    private String mAboutText = "";
    private String mFacebookUrl = "";
    private String mYoutubeUrl = "";
    private String mInstagramUrl = "";
    private String mTwitterUrl = "";

	public ShowDetailAboutFragment() {}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.fragment_show_detail_about, container, false);

        mAboutTextView = (TextView) toReturn.findViewById(R.id.about_text_view);

		mFacebookImageButton = (ImageButton) toReturn.findViewById(R.id.social_fb);
		mYoutubeImageButton = (ImageButton) toReturn.findViewById(R.id.social_yt);
		mInstagramImageButton = (ImageButton) toReturn.findViewById(R.id.social_insta);
		mTwitterImageButton = (ImageButton) toReturn.findViewById(R.id.social_tw);
        // setupView must come after every findViewById above, because it dereferences all four
        // buttons without null checks.
        setupView();

        return toReturn;
    }

	/**
	 * The URL fields must be non-null, since setupView calls equals on each one.
	 */
	public void setShow(ShowMasterItem show) {
        mAboutText = show.descrL;
        mFacebookUrl = show.facebookUrl;
        mYoutubeUrl = show.youtubeUrl;
        mInstagramUrl = show.instagramUrl;
        mTwitterUrl = show.twitterUrl;

        // A non-null text view is the sign that onCreateView has already run; before that,
        // onCreateView applies the stored values itself.
        if(mAboutTextView != null) setupView();
	}

    /**
     * Visibility is reset to VISIBLE first, so a button hidden for an earlier show with no URL
     * comes back when a later show has one.
     */
    private void setupView() {
        // set default visibility as visible
        mFacebookImageButton.setVisibility(View.VISIBLE);
        mYoutubeImageButton.setVisibility(View.VISIBLE);
        mInstagramImageButton.setVisibility(View.VISIBLE);
        mTwitterImageButton.setVisibility(View.VISIBLE);

        // add click listeners
        mFacebookImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, not captured when the listener is set, so a
                // later setShow changes the target without re-registering listeners.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mFacebookUrl));
                startActivity(browserIntent);
            }
        });
        mYoutubeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mYoutubeUrl));
                startActivity(browserIntent);
            }
        });
        mInstagramImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mInstagramUrl));
                startActivity(browserIntent);
            }
        });
        mTwitterImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTwitterUrl));
                startActivity(browserIntent);
            }
        });

        // check for url availability
        if(mFacebookUrl.equals("")) {
            mFacebookImageButton.setVisibility(View.GONE);
        }
        if(mYoutubeUrl.equals("")) {
            mYoutubeImageButton.setVisibility(View.GONE);
        }
        if(mInstagramUrl.equals("")) {
            mInstagramImageButton.setVisibility(View.GONE);
        }
        if(mTwitterUrl.equals("")) {
            mTwitterImageButton.setVisibility(View.GONE);
        }

        if(mAboutTextView != null) {
            // ScrollingMovementMethod lets the TextView scroll text longer than its height, and
            // Html.fromHtml turns markup in descrL into styled spans.
            mAboutTextView.setMovementMethod(new ScrollingMovementMethod());
            mAboutTextView.setText(Html.fromHtml(mAboutText));
        }
    }
}
