/*
 * Callback for the buttons of a tweet row: a reply gets the whole item, while retweet and favorite
 * get only the tweet id.
 */
package com.valdano.trutv.social;

import com.valdano.trutv.model.TweetRiverItem;

/**
 * Receives the reply, retweet and favorite presses of a tweet row.
 */
public interface SocialItemHandler {
	void onReplyPressed(TweetRiverItem item);

	void onRetweetPressed(String id);

	void onFavoritePressed(String id);
}
