/*
 * Sends the app's Twitter write requests through one shared instance. initialize stores the
 * application context and sets up the Twitter library. Each action then builds its API path and
 * form parameters and hands them to post. post sends the HTTP POST on a background AsyncTask and
 * reports to the handler on the UI thread.
 */
package com.valdano.trutv.social;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvenix.twitter.Twitter;
import com.lanvenix.twitter.TwitterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The show screens' Twitter actions (new status, reply, retweet, favorite), signed with the
 * account the user authorized through com.lanvenix.twitter.
 */
public class TwitterHelper {
	private static final TwitterHelper instance = new TwitterHelper();

	private Context context;

	private TwitterHelper() {
	}

	public static TwitterHelper getInstance() {
		return instance;
	}

	/**
	 * Must run before the other calls; sets up the Twitter client with the app's keys.
	 */
	public void initialize(Context context) {
		// Keeping the application context, not the caller's, keeps this process-wide singleton
		// from holding on to an activity.
		this.context = context.getApplicationContext();
		Twitter.initialize(this.context);
	}

	public boolean isAuthorized() {
		// Returns false until initialize has run, because context is null before then.
		return context != null && Twitter.isConfigured(context);
	}

	public void updateStatus(String status, TwitterRequestHandler handler) {
		post("1/statuses/update.json", handler, new BasicNameValuePair("status", status));
	}

	public void reply(long inReplyToId, String status, TwitterRequestHandler handler) {
		post("1/statuses/update.json", handler, new BasicNameValuePair("status", status),
				new BasicNameValuePair("in_reply_to_status_id", Long.toString(inReplyToId)));
	}

	public void retweet(long id, TwitterRequestHandler handler) {
		// The tweet id goes into the path itself, and this request sends no form parameters.
		post("1/statuses/retweet/" + id + ".json", handler);
	}

	public void favoriteTweet(long id, TwitterRequestHandler handler) {
		post("1/favorites/create/" + id + ".json", handler);
	}

	/**
	 * Failures are returned as a value, not thrown, so onPostExecute can pass them to the handler.
	 */
	private void post(final String path, final TwitterRequestHandler handler, final NameValuePair... params) {
		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... voids) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				for (NameValuePair param : params) {
					list.add(param);
				}
				try {
					HttpResponse response = Twitter.httpPost(context, Twitter.Urls.API.getActiveURL() + path, list);
					int status = response.getStatusLine().getStatusCode();
					// Any status other than 200 counts as failure, and the trimmed response body
					// becomes the TwitterException message.
					if (status != 200) {
						return new TwitterException(Twitter.readInput(response.getEntity().getContent()).trim());
					}
					return null;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception error) {
				// onPostExecute runs on the UI thread, so the handler may update views.
				if (error == null) {
					handler.onSuccess();
				} else {
					handler.onError(error);
				}
			}
		}.execute();
	}
}
