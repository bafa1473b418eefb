/*
 * Content that can be shared as a tweet, as a Facebook post or by email.
 */
package com.valdano.sharing;

import com.lanvenix.facebook.FacebookPostProvider;
import com.lanvenix.twitter.TweetProvider;

public interface ShareObject extends TweetProvider, FacebookPostProvider {

	String getEmailSubject();

	String getEmailBody();

}
