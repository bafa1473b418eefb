/*
 * Builds the comment service's request URLs from the base URL that DisqusUrlFactory supplies plus
 * fixed paths. Both listing calls always carry the forum name and the API secret as query
 * parameters. The create call gets only its path, with no query string.
 */
package com.valdano.disqus;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Disqus API 3.0 settings and the URLs of the calls this app makes: list a thread's posts (by
 * thread id or by page link) and create a post.
 */
public class Disqus {
	public static final String FORUM_NAME = "trutv";
	public static final String API_SECRET = "trutv-disqus-secret";

	/**
	 * Disqus answers a refused call with 400 and a JSON body whose "code" tells why, so 400 is read
	 * like 200.
	 */
	public static final int[] VALID_STATUS_CODES = { HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_BAD_REQUEST };

	private static final String LIST_POSTS_PATH = "threads/listPosts.json";
	private static final String CREATE_POST_PATH = "posts/create.json";

	/**
	 * With encode false the id is returned unchanged. With encode true it is form-encoded as
	 * UTF-8, so a space becomes + and a slash becomes %2F. If UTF-8 is unsupported, the raw id is
	 * returned.
	 */
	public static String getThreadLink(String contentID, boolean encode) {
		if (!encode) {
			return contentID;
		}
		try {
			return URLEncoder.encode(contentID, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return contentID;
		}
	}

	/**
	 * Newest posts of the thread, newest first.
	 */
	public static String createGetMostRecentPostURL(String threadID) {
		// threadID is appended without encoding, so callers must pass an id that is already valid
		// inside a query string.
		return DisqusUrlFactory.getInstance().getPostsUrl() + LIST_POSTS_PATH + "?forum=" + FORUM_NAME + "&thread=" + threadID
				+ "&api_secret=" + API_SECRET;
	}

	/**
	 * Posts of the thread made since the given time, oldest first; Disqus takes the time in seconds.
	 */
	public static String createGetPostURL(String threadID, long sinceMillis) {
		// Integer division truncates the time to whole seconds: 1500 ms gives since=1, and 999 ms
		// gives since=0.
		return DisqusUrlFactory.getInstance().getPostsUrl() + LIST_POSTS_PATH + "?forum=" + FORUM_NAME + "&thread=" + threadID
				+ "&since=" + (sinceMillis / 1000l) + "&order=asc&api_secret=" + API_SECRET;
	}

	public static String createPostURL() {
		return DisqusUrlFactory.getInstance().getPostsUrl() + CREATE_POST_PATH;
	}
}
