/*
 * Holds the Disqus API base URL as a fixed production value plus an active value under the
 * "Disqus" group. setActiveURL points requests elsewhere, and reset restores the production
 * address.
 */
package com.valdano.disqus;

import com.lanvenix.mockdata.ActiveUrl;

public enum DisqusUrls implements ActiveUrl {
	LIST_POSTS("https://disqus.com/api/3.0/");

	private String prodUrl;
	private String activeUrl;

	private DisqusUrls(String url) {
		prodUrl = url;
		activeUrl = prodUrl;
	}

	@Override
	public void setActiveURL(String url) {
		activeUrl = url;
	}

	public String getActiveURL() {
		return activeUrl;
	}

	@Override
	public void reset() {
		activeUrl = prodUrl;
	}

	@Override
	public String getGroupName() {
		return "Disqus";
	}
}
