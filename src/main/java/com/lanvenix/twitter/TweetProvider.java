package com.lanvenix.twitter;

import android.os.Parcelable;

/**
 * Parcelable, so a provider can be passed through Intents or Bundles to whatever posts the tweet.
 */
public interface TweetProvider extends Parcelable {
    /**
     * This is called if a tweet has to be created from a TweetProvider.
     * Meant to be overridden.  If an exception is thrown, the tweet will not be sent.
     * @return - the tweet string
     * @throws Exception - Optional.  If an exception is thrown, the tweet will not be sent.
     */
     String getTwitterMessage() throws Exception;
}
