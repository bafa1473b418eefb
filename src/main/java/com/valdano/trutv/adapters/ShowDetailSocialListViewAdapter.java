/*
 * Lists tweets for a show; each row shows the author's photo, name, handle, age and text, with
 * reply, retweet and favourite buttons. The handle and the tweet text are made clickable by
 * linking mentions, hashtags and web addresses, and then each link span is swapped for one drawn
 * without an underline. Button presses go to a social handler held through a weak reference, so
 * the adapter does not keep it alive, and once it is gone presses do nothing. The age is shown in
 * minutes under an hour and in hours with one decimal from then on.
 */
package com.valdano.trutv.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdano.images.FadingSmartImageView;
import com.valdano.trutv.R;
import com.valdano.trutv.model.TweetRiverItem;
import com.valdano.trutv.social.SocialItemHandler;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowDetailSocialListViewAdapter extends BaseAdapter {
	
	private static final String TAG = "ShowDetailSocialListViewAdapter";
	private ArrayList<TweetRiverItem> mTweetData;
	/**
	 * Replaced on every setDataWithTweetRiverItems call; get() returns null once the handler has
	 * been collected.
	 */
	private WeakReference<SocialItemHandler> mHandler; 

	private static final class ViewHolder {
		
		FadingSmartImageView photo;
		TextView name;
		TextView handle;
		TextView postedTime;
		TextView tweet;
		ImageButton replyButton;
		ImageButton retweetButton;
		ImageButton favButton;
	}
	
	public void setDataWithTweetRiverItems(ArrayList<TweetRiverItem> data, SocialItemHandler handler) {
		
		mTweetData = data;
		mHandler = new WeakReference<SocialItemHandler>( handler );
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mTweetData != null ? mTweetData.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mTweetData != null ? mTweetData.get( position ) : null;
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
			toReturn = inflater.inflate(R.layout.tweet_list_view_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.photo = (FadingSmartImageView) toReturn.findViewById(R.id.photo);
			viewHolder.name = (TextView) toReturn.findViewById(R.id.name_text_view);
			viewHolder.handle = (TextView) toReturn.findViewById(R.id.handle_text_view);
			viewHolder.postedTime = (TextView) toReturn.findViewById(R.id.posted_time_text_view);
			viewHolder.tweet = (TextView) toReturn.findViewById(R.id.tweet_text_view);
			viewHolder.replyButton = (ImageButton)toReturn.findViewById(R.id.btn_reply);
			viewHolder.retweetButton = (ImageButton)toReturn.findViewById(R.id.btn_retweet);
			viewHolder.favButton = (ImageButton)toReturn.findViewById(R.id.btn_favorite);
			toReturn.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) toReturn.getTag();
		final TweetRiverItem currentItem = mTweetData.get( position );
		viewHolder.photo.setImageUrl(currentItem.userProfileImage, R.drawable.black_bg);
		viewHolder.name.setText( currentItem.userName );
		viewHolder.handle.setText( "@" + currentItem.userHandle );
		// Linking has to run first, because stripUnderlines only rewrites spans that already
		// exist.
		linkfyForTwitter( viewHolder.handle );
        stripUnderlines(viewHolder.handle);
		
		Date now = new Date();
		// The age in milliseconds is kept as a long, so older tweets show correct times.
		viewHolder.postedTime.setText( getFormattedTimeFromMilliSeconds(now.getTime() - currentItem.creationDate.getTime()) );
		viewHolder.tweet.setText( currentItem.tweetText );
		linkfyForTwitter( viewHolder.tweet );
        stripUnderlines( viewHolder.tweet );
		viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses that come after the handler has been collected are ignored.
				if ( mHandler.get() != null ) {
					mHandler.get().onReplyPressed( currentItem );
				}
			}
		});

		viewHolder.retweetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mHandler.get() != null ) {
					mHandler.get().onRetweetPressed( currentItem.id );
				}
			}
		});

		viewHolder.favButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mHandler.get() != null ) {
					mHandler.get().onFavoritePressed( currentItem.id );
				}
			}
		});
		return toReturn;
	}

    private static void linkfyForTwitter(TextView tweetTextView) {
        // Returning the whole match keeps the leading @ or # in the link text; Linkify then puts
        // the scheme in front, so a mention of abc links to the twitter.com address followed by
        // "@abc".
        Linkify.TransformFilter filter = new Linkify.TransformFilter() {
            public final String transformUrl(Matcher match, String url) {
                return match.group();
            }
        };
        // Mention.
        Pattern pattern = Pattern.compile("@([A-Za-z0-9_-]+)");
        String scheme = "http://www.twitter.com/";
        // Each addLinks call adds spans for one pattern over the view's current text.
        Linkify.addLinks(tweetTextView, pattern, scheme, null, filter);

        // HashTag.
        pattern = Pattern.compile("#([A-Za-z0-9_-]+)");
        scheme = "http://www.twitter.com/search/";
        Linkify.addLinks(tweetTextView, pattern, scheme, null, filter);

        // Url.
        pattern = Patterns.WEB_URL;
        Linkify.addLinks(tweetTextView, pattern, null, null, filter);

    }

    /**
     * Draws like a normal URL span, but turns the underline off after the base styling has been
     * applied.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    private void stripUnderlines(TextView textView) {
        // A copy of the text is edited and then set back, so the TextView ends up holding the new
        // spans.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // Each replacement keeps the original address and range; 0 is passed as the span
            // flags.
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }


    /**
     * Seconds and minutes are truncated, while hours keep a fraction: 45 minutes gives "45\nmin",
     * and 90 minutes gives 1.5 and "1.5\nhour".
     */
    private static String getFormattedTimeFromMilliSeconds(long mills){
		long seconds = mills/1000;
		long minutes = seconds/60;
		float hours = (float)minutes/60;
		// "#.#" shows at most one decimal and drops a trailing zero, so 120 minutes prints "2" and
		// 100 minutes, about 1.667 hours, prints "1.7".
		DecimalFormat df = new DecimalFormat("#.#");
		
		if( minutes < 60 ){
			return minutes+"\nmin";
		} else {
			return df.format(hours)+"\nhour";
		}
	}
}
