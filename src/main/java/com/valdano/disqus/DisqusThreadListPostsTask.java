/*
 * Fetches the posts of one Disqus thread over HTTP GET and hands them to a subclass as
 * DisqusComment objects. The request URL is built from the content ID before the superclass
 * constructor runs. The request is set to accept the Disqus status codes and to skip the cache.
 * onPostExecute sends a parsed result to updateUI and every other outcome to handleError.
 */
package com.valdano.disqus;

import android.app.Activity;
import android.util.Log;

import com.lanvenix.http.BaseHttpRequest;
import com.lanvenix.http.HttpGetTask;
import com.lanvenix.http.JSONObjectConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class DisqusThreadListPostsTask extends HttpGetTask<Void, JSONObject> {
	private static final String THREAD_LIST_POST_URL_PATH = "threads/listPosts.json";

	public static String getThreadListPostsURL(String contentID) {
		// The thread is picked by its link, not by an ID. The secret is appended last so that the
		// substring below can cut it off for logging.
		String url = DisqusUrlFactory.getInstance().getPostsUrl() + THREAD_LIST_POST_URL_PATH + "?forum=" + Disqus.FORUM_NAME
				+ "&thread:link=" + Disqus.getThreadLink(contentID, true) + "&api_secret=" + Disqus.API_SECRET;
		// log the url without the api secret
		Log.e("thread posts url: ", url.substring(0, url.indexOf("&api_secret=")));
		return url;
	}

	public DisqusThreadListPostsTask(Activity activity, String contentID) {
		super(activity, getThreadListPostsURL(contentID), JSONObjectConverter.instance);
	}

	@Override
	protected void configureHttpRequest(BaseHttpRequest<JSONObject> httpRequest) {
		super.configureHttpRequest(httpRequest);
		httpRequest.setValidStatusCodes(Disqus.VALID_STATUS_CODES);
		httpRequest.setUsingCache(false);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Response code 0 yields the converted comments and code 2 yields an empty list, and both
		// return early. Any other code, a null result or a parse exception falls through to
		// handleError.
		if (result != null) {
			try {
				if (result.getInt("code") == 0) {
					List<DisqusComment> comments = DisqusMessageConverter.convert(result);
					updateUI(comments);
					return;
				}
				else if (result.getInt("code") == 2) {
					updateUI(new ArrayList<DisqusComment>());
					return;
				}
				else {
					Log.e("disqus", "disqus thread list posts result code is: " + result.getInt("code"));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.e("disqus", "disqus thread list posts parsing error");
			}
		}
		else {
			Log.e("disqus", "disqus thread list posts result is null");
		}

		if (getError() != null && getError().getCause() != null) {
			getError().getCause().printStackTrace();
		}
		handleError(getError());
	}

	/**
	 * Update the UI with the list of disqus comments
	 */
	protected abstract void updateUI(List<DisqusComment> disqusComments);

	protected abstract void handleError(com.lanvenix.http.Error error);
}
