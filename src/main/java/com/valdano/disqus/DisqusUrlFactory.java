/*
 * Singleton that hands out the Disqus API base URL by reading the active address of LIST_POSTS.
 */
package com.valdano.disqus;

public class DisqusUrlFactory {

	private static final DisqusUrlFactory instance = new DisqusUrlFactory();

	private DisqusUrlFactory() {}

	public static DisqusUrlFactory getInstance() {
		return instance;
	}

	public String getPostsUrl() {
		return DisqusUrls.LIST_POSTS.getActiveURL();
	}

}
