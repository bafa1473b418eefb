/*
 * Binds ChatMessage items from any source into list rows inflated from chat_message_cell, styling
 * user-posted and other messages differently and showing a relative age. getView reuses a recycled
 * row when it is given one, so every styling step is reapplied on each call. The optional click
 * listener is wired to each row's send button once, at inflation. The button carries the row's
 * ChatMessage as its tag, so the listener can tell which message was tapped.
 */
package com.valdano.trutv.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdano.trutv.R;
import com.valdano.trutv.model.ChatMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<ChatMessage>
{
	/**
	 * Milliseconds in an hour; multiplied by 24 this is 86,400,000, which still fits in an int.
	 */
	private final int ONE_HOUR = 60*60*1000;
	/**
	 * May be null; then no send button gets a listener, and the button is hidden on every row.
	 */
	private final View.OnClickListener sendClickListener;
	
	public ChatAdapter(Context context, View.OnClickListener clickListener) {
		this(context, new ArrayList<ChatMessage>(), clickListener);
	}
	
	public ChatAdapter(Context context) {
        this(context, new ArrayList<ChatMessage>(), null);
    }
    
	public ChatAdapter(Context context, List<ChatMessage> objects) {
        this(context, objects, null);
    }

    /**
     * Every other constructor delegates here; getView inflates its own layout instead of using the
     * resource id passed to super.
     */
    public ChatAdapter(Context context, List<ChatMessage> objects, View.OnClickListener clickListener) {
        super(context, 0, objects);
        this.sendClickListener = clickListener;
    }
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Only a freshly inflated row gets the listener; a recycled row keeps the one it was given
    	// when it was inflated.
    	if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_cell, parent, false);
			View imageButton = convertView.findViewById(R.id.send_button);
			if(sendClickListener != null) {
				imageButton.setOnClickListener(sendClickListener);
			}
		}
    	
        ChatMessage chatMessage = getItem(position);
        TextView userNameTextView = (TextView)convertView.findViewById(android.R.id.text1);
        userNameTextView.setText(chatMessage.getDisplayName());
        TextView textView = (TextView)convertView.findViewById(android.R.id.text2);
        textView.setText(chatMessage.getMessage());
        ImageView image = (ImageView)convertView.findViewById(android.R.id.icon);
        
        // Both branches set the button visibility, background and name colour, because a recycled
        // row may still hold the other branch's styling.
        if(chatMessage.isUserPosted()) {
			convertView.findViewById(R.id.send_button).setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.chat_user_message_cell_background);
			userNameTextView.setTextColor(Color.WHITE);
        } else {
        	convertView.findViewById(R.id.send_button).setVisibility(sendClickListener != null ? View.VISIBLE : View.GONE);
    		convertView.setBackgroundResource(R.drawable.chat_cell_background);
    		userNameTextView.setTextColor(getContext().getResources().getColor(R.color.chat_user_name));
        }
        
        // Disqus rows clear the icon, otherwise a recycled row would keep a previous Twitter or
        // Facebook icon.
        switch(chatMessage.getSource()) {
        case TWITTER:
        	image.setImageResource(chatMessage.isUserPosted() ? R.drawable.icon_twitter_white : R.drawable.icon_twitter);
        	break;
        case FACEBOOK:
        	image.setImageResource(chatMessage.isUserPosted() ? R.drawable.icon_facebook_white : R.drawable.icon_facebook);
        	break;
        case DISQUS:
        	image.setImageBitmap(null);
        	break;
        }
              
        // The listener can read the tapped message back with getTag on the button it receives.
        convertView.findViewById(R.id.send_button).setTag(chatMessage);
        
        TextView timeStampTextView = (TextView)convertView.findViewById(R.id.timeStamp);
		timeStampTextView.setText(createTimeStampText(chatMessage));
        
        return convertView;
    }
    
	/**
	 * Returns the formatted time stamp string
	 */
	private String createTimeStampText(ChatMessage chatMessage) {
		// Sorts the age into three buckets: under an hour, whole hours below a day, then a fixed
		// text. A message 3 h 40 min old is 13,200,000 ms; divided by 3,600,000 this truncates to
		// 3, giving "About 3 hours ago". Exactly one hour gives "About 1 hour ago" with no s. A
		// created date in the future gives a negative difference and falls in the first bucket.
		String timeStampText;

		Date currentDate = new Date();
		long timeDiff = currentDate.getTime() - chatMessage.getCreatedDate().getTime();

		if (timeDiff < ONE_HOUR) {
			timeStampText = "Less than an hour";
		} else if (timeDiff < ONE_HOUR * 24) {
			int hours = (int) (timeDiff / ONE_HOUR);
			timeStampText = "About " + hours + " hour" + (hours > 1 ? "s" : "") + " ago";
		} else {
			timeStampText = "More than a day ago";
		}

		return timeStampText;
	}
}
