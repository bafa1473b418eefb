/*
 * Holds process-wide OAuth state for posting to Twitter: the consumer, the provider, the callback
 * URL and the app key and secret. initialize must run before any login or post, and it reloads any
 * saved access token and secret from the "setup_twitter" preferences. tweet checks that a token is
 * stored, then sends a form-encoded status through httpPost, which signs the request with
 * CONSUMER, and turns the HTTP status into a TwitterException message. tweetInBackground either
 * runs PostTweetTask right away or calls startLogin, which gets a request token and opens
 * TwitterOAuthActivity with the auth URL, the tweet, the status flag and an optional Messenger.
 * TwitterCallbackActivity then finishes the token exchange and saves the result.
 */
package com.lanvenix.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import com.lanvenix.mockdata.ActiveUrl;

/**
 * Entry point to the Twitter functionality. This class contains static methods
 * for initializing, configuring, authenticating with, and posting to Twitter.
 */
public class Twitter {
    public static final String TAG = "Twitter";
    /**
     * These three keys name entries in the PREFERENCES_KEY file. TwitterCallbackActivity writes
     * them, initializeStatics and isConfigured read them, and logout clears them.
     */
    public static final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";
    public static final String TOKEN_SECRET_KEY = "TOKEN_SECRET";
    public static final String TWITTER_NAME_KEY = "TWITTER_NAME";
    public static final String PREFERENCES_KEY = "setup_twitter";
    /**
     * These four keys are Intent extras that startLogin sets and TwitterOAuthActivity reads back.
     */
    public static final String TWEET_KEY = "tweet";
    public static final String TWEET_HANDLER = "tweetHandler";
    public static final String TWEET_SHOW_STATUS_KEY = "displayStatus";
    public static final String TWITTER_AUTH_URL = "twitterAuthURl";

    /**
     * In tweet, this is compared exactly against the "error" field of a 400 or 403 response body,
     * to pick the duplicate-post message.
     */
    private static final String DUPLICATE_MSG = "Status is a duplicate.";
    
    /**
     * Set by initializeStatics and passed to retrieveRequestToken. Package-visible like the two
     * fields below, so the activities share the same state.
     */
    static String CALLBACK_URL = null;
    
    /**
     * Null until initialize runs. It holds the app key and secret and, once authorized, the user's
     * access token, and it signs every request in httpGet and httpPost. TwitterCallbackActivity
     * completes the token exchange on this same object.
     */
    static CommonsHttpOAuthConsumer CONSUMER = null;
    /**
     * Its endpoints are built from Urls.API when initialize runs, so changing the active URL later
     * does not affect it until initialize is called again.
     */
    static OAuthProvider PROVIDER = null;
    
    /**
     * Kept so that logout can rebuild CONSUMER without any user token.
     */
    private static String API_KEY = null;
    private static String API_SECRET = null;

    /**
     * Base URL of the Twitter API, swappable at run time and restored with reset().
     */
    public enum Urls implements ActiveUrl {
        API("https://api.twitter.com/");

        /**
         * prodUrl is fixed and activeUrl can change. Enum constants are singletons, so
         * setActiveURL changes the base for the whole process.
         */
        private final String prodUrl;
        private String activeUrl;

        private Urls(String url) {
            prodUrl = url;
            activeUrl = url;
        }

        @Override
        public void setActiveURL(String url) {
            // Only URLs built after this call use the new value.
            activeUrl = url;
        }

        public String getActiveURL() {
            return activeUrl;
        }

        @Override
        public void reset() {
            // Restores the base given in the constant's declaration.
            activeUrl = prodUrl;
        }

        @Override
        public String getGroupName() {
            return "Twitter";
        }
    }
    
    /**
     * This is the initialization method used by all of the other parts of the library.
     * Be sure to call this method before posting a tweet.
     * 
     * @param context any context.
     */
    public static void initialize(Context context) {
    	// The key, secret and callback URL come from string resources.
    	initializeStatics(context, context.getResources().getString(R.string.twitter_api_key), 
    								context.getResources().getString(R.string.twitter_secret), 
    								context.getResources().getString(R.string.twitter_uri));
    }
    
    
    /**
     * Behaves like the other overload, but with caller-supplied values instead of resources.
     */
    @Deprecated
    public static void initialize(Context context, String API_KEY,
            String API_SECRET, String CALLBACK_URL) {
    	
    	initializeStatics(context, API_KEY, API_SECRET, CALLBACK_URL);
    }
    
    private static void initializeStatics(Context context, String APIKey,
    		String APISecret, String CallBackUrl) {
    	
    	// The fields are assigned before the check. If an argument is null, these three are
    	// already overwritten when the exception is thrown, while CONSUMER and PROVIDER keep their
    	// earlier values.
    	CALLBACK_URL = CallBackUrl;
    	API_SECRET = APISecret;
    	API_KEY = APIKey;
    	
        // Only null is rejected; empty strings pass this check.
        if (API_KEY == null || API_SECRET == null || CALLBACK_URL == null) {
            throw new IllegalArgumentException(context.getResources().getString(R.string.twitterBadInitialization));
        }

        // A new consumer carries no token from an earlier initialize; saved tokens are restored
        // below.
        CONSUMER = new CommonsHttpOAuthConsumer(API_KEY,
                API_SECRET);
        
        // The authorize URL adds force_login=true to the authenticate endpoint.
        PROVIDER = new CommonsHttpOAuthProvider(
                Urls.API.getActiveURL() + "oauth/request_token",
                Urls.API.getActiveURL() + "oauth/access_token",
                Urls.API.getActiveURL() + "oauth/authenticate?force_login=true");


        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY,
                Context.MODE_PRIVATE);
        String accessToken = settings.getString(ACCESS_TOKEN_KEY, null);
        String tokenSecret = settings.getString(TOKEN_SECRET_KEY, null);
        // Both values must be present. If only one is stored, the consumer stays without a token
        // and isConfigured reports false.
        if (accessToken != null && tokenSecret != null) {
            CONSUMER.setTokenWithSecret(accessToken, tokenSecret);
        }
    }
    
    /**
     * Starts the login to Twitter by launching the Twitter authorization screen.
     * @param activity is the launching activity
     */
    public static void startLogin(Activity activity) throws TwitterException {
        // With no tweet, TwitterOAuthActivity closes itself on its first pause and posts nothing.
        startLogin(activity, null, false, null);
    }
    
    /**
     * Starts the login to Twitter by launching the Twitter authorization screen.
     * @param activity the launching activity
     * @param tweet the tweet to post after authorization
     * @param displayStatus whether or not to display status to the user
     * @throws TwitterException
     */
    private static void startLogin(Activity activity, TweetProvider tweet, boolean displayStatus, TwitterTaskHandler callback) throws TwitterException {
        String authUrl;
        try {
            // Fails with a NullPointerException if initialize was never called. On success, the
            // request token is stored in CONSUMER and the returned URL is the page the user
            // authorizes on.
            authUrl = PROVIDER.retrieveRequestToken(
                    CONSUMER, CALLBACK_URL);
        } catch (OAuthMessageSignerException e) {
        	// Each signpost exception maps to its own resource message, and the cause is kept.
        	throw new TwitterException(activity.getResources().getString(R.string.twitterUnableToSign), e);
        } catch (OAuthNotAuthorizedException e) {
        	throw new TwitterException(activity.getResources().getString(R.string.twitterAppNotAuth), e);
        } catch (OAuthExpectationFailedException e) {
        	throw new TwitterException(activity.getResources().getString(R.string.twitterMissingParameters), e);
        } catch (OAuthCommunicationException e) {
        	throw new TwitterException(activity.getResources().getString(R.string.twitterNoConnection), e);
        }
        
        // The activity is started from the application context.
        Intent twitterIntent = new Intent(activity.getApplicationContext(), TwitterOAuthActivity.class);
		twitterIntent.putExtra(TWITTER_AUTH_URL, authUrl);
		// TwitterOAuthActivity reads this back with getParcelableExtra. A null tweet changes how
		// that activity behaves on pause.
		twitterIntent.putExtra(TWEET_KEY, tweet);
		twitterIntent.putExtra(TWEET_SHOW_STATUS_KEY, displayStatus);
		
		if (callback != null) {
			// Wrapping the handler in a Messenger lets TwitterOAuthActivity and PostTweetTask send
			// cancel or result messages back to it.
			Messenger m = new Messenger(callback);
			twitterIntent.putExtra(TWEET_HANDLER, m);
		}
        // Returns at once; the login continues in TwitterOAuthActivity.
        activity.startActivity(twitterIntent);
    }
    
    /**
     * Removes the stored Twitter authorization access.
     * 
     * @param context
     */
    public static void logout(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCES_KEY,
                Context.MODE_PRIVATE).edit();
        // Removes every key in the file, including the stored name. commit writes synchronously.
        edit.clear();
        edit.commit();
        // The new consumer keeps the key and secret from the last initialize but has no user
        // token.
        CONSUMER = new CommonsHttpOAuthConsumer(API_KEY,
                API_SECRET);
    }

    /**
     * Indicates whether the library has been configured with external authorization.
     * 
     * @param context
     * @return true if configured, false otherwise
     */
    public static boolean isConfigured(Context context) {
        boolean returnVal = false;
        // Reports false when initialize was never called, whatever is stored. Otherwise it checks
        // only that both strings exist, not that they are still accepted by the server.
        if (CONSUMER != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY,
                    Context.MODE_PRIVATE);
            String accessToken = settings.getString(ACCESS_TOKEN_KEY, null);
            String tokenSecret = settings.getString(TOKEN_SECRET_KEY, null);

            if (accessToken != null && tokenSecret != null) {
                returnVal = true;
            }
        }
        return returnVal;
    }

    /**
     * If configured, returns the Twitter Name of the user, or null if not configured.
     * 
     * @param context
     * @return the twitter name
     */
    public static String getTwitterName(Context context) {
        // Null when no name was ever saved or after logout.
        return context.getSharedPreferences(PREFERENCES_KEY,
                Context.MODE_PRIVATE).getString(TWITTER_NAME_KEY, null);
    }
    
    /**
     * Tweets the specified status. Will fail if not configured. Use
     * isConfigured to check.
     * 
     * @param status is the string which is sent to the user's twitter feed
     * @param context
     * @return true if successfully tweeted
     * @throws TwitterException
     */
    public static boolean tweet(String status, Context context) throws TwitterException {
        // The request below runs synchronously on the calling thread.
        if (!isConfigured(context)) {
        	throw new TwitterException(context.getResources().getString(R.string.twitterNotAuthorized));
        } else {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // The only form field is "status", which httpPost encodes as UTF-8.
            nvps.add(new BasicNameValuePair("status", status));
            HttpResponse response = httpPost(context,
                    Urls.API.getActiveURL() + "1/statuses/update.json",
                    nvps);
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
            	case HttpURLConnection.HTTP_OK:
            		return true;
            	// For 400 and 403, the JSON body's "error" string becomes the exception message.
            	case HttpURLConnection.HTTP_BAD_REQUEST:
            	case HttpURLConnection.HTTP_FORBIDDEN:
            		String errorResponse = null;
            		String error;
                    try {
                        // A failed read, invalid JSON, a missing "error" key or a non-string value
                        // all produce the bad-response message instead.
                        errorResponse = readInput(response.getEntity().getContent());
                        JSONObject responseObj = new JSONObject(errorResponse);
                        error = (String) responseObj.get("error");
                    } catch (Exception e) {
                    	throw new TwitterException(context.getResources().getString(R.string.twitterBadResponse), e);
                    }
                    // For example, a body of {"error":"Status is a duplicate."} gives the
                    // localized duplicate-post message, while any other error text is thrown as it
                    // came.
                    if (DUPLICATE_MSG.equals(error)) {
                        throw new TwitterException(context.getResources().getString(R.string.twitterDuplicatePost));
                    } else {
                    	throw new TwitterException(error);
                    }
            	// 500, 401, 404, 502 and 503 each get their own message. Every other code,
            	// including any 2xx other than 200, falls to the default case.
            	case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    throw new TwitterException(context.getResources().getString(R.string.twitterInternalError));
            	case 401:
                    throw new TwitterException(context.getResources().getString(R.string.twitterNotAuthorized));
                case 404:
                    throw new TwitterException(context.getResources().getString(R.string.twitterNotFound));
                case 502:
                    throw new TwitterException(context.getResources().getString(R.string.twitterBadGateway));
                case 503:
                	throw new TwitterException(context.getResources().getString(R.string.twitterOverloaded)); 
                default:
                	throw new TwitterException(context.getResources().getString(R.string.twitterUnknown)); 
            }
        }
    }

    /**
     * Tweets the status contained in parcel. If not configured, launches Twitter's
     * authentication Activity. After authentication, posts the Tweet.
     * @param parcel
     * @param activity 
     * @param displayStatus
     */
    public static void tweetInBackground(Activity activity, TweetProvider parcel, boolean displayStatus) {
    	// Same as the four-argument form, without a callback.
    	tweetInBackground(activity, parcel, displayStatus, null);
    }

	/**
	 * Tweets the status contained in parcel. If not configured, launches Twitter's
	 * authentication Activity. After authentication, posts the Tweet.
	 * @param parcel
	 * @param activity
	 * @param displayStatus
	 * @param callback
	 */
    public static void tweetInBackground(Activity activity, TweetProvider parcel, boolean displayStatus, TwitterTaskHandler callback) {
        // True only when initialize has run and both tokens are stored. Otherwise the login screen
        // opens first, and TwitterOAuthActivity posts the tweet afterwards.
        if (isConfigured(activity)) {
        	Messenger m = null;
        	if (callback != null) {
        		m = new Messenger(callback);
        	}
            // Like the login path, the task gets a Messenger rather than the handler itself.
            new PostTweetTask(activity, parcel, displayStatus, m).execute();
        } else {
            try {
				// If getting the request token fails, the callback is told through onError and the
				// message is also shown as a centered toast.
				startLogin(activity, parcel, displayStatus, callback);
			} catch (TwitterException e) {
				// A login failure here is shown as a toast, and the callback handler hears of it.
				if (callback != null) {
					callback.onError(e.getLocalizedMessage());
				}
				Toast toast = Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0, 0);
		        toast.show();
			}
        }
    }
    
    /**
     * Used by TwitterCallbackActivity after the token exchange. A non-200 response returns null
     * without throwing, and that caller then saves nothing.
     */
    static String retrieveTwitterName(Context context) throws TwitterException {
        String twitterName = null;
        try {
            HttpResponse response = httpGet(context,
                    Urls.API.getActiveURL() + "1/account/verify_credentials.json");
            if (response.getStatusLine().getStatusCode() == 200) {
                String responseString = readInput(response.getEntity()
                        .getContent());
                JSONObject responseObj = new JSONObject(responseString);
                twitterName = (String) responseObj.get("name");
            }
        } catch (Exception e) {
        	// Any failure, including a TwitterException from httpGet, is rethrown with the
        	// bad-response message.
        	throw new TwitterException(context.getResources().getString(R.string.twitterBadResponse), e);
        }
        return twitterName;
    }

    /**
     * Since we authorize the app with Twitter API using OAuth,
     * we will need to use our own http get method. httpGet()
     * will take care of signing the get method.
     * 
     * @param context
     * @param url
     * @return
     */
    public static HttpResponse httpGet(Context context, String url) throws TwitterException {
        // A new client is created on each call.
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        try {
            // Adds the OAuth signature using the consumer key and whatever token CONSUMER
            // currently holds.
            CONSUMER.sign(get);
        } catch (OAuthMessageSignerException e) {
        	throw new TwitterException(context.getResources().getString(R.string.twitterUnableToSign), e);
        } catch (OAuthExpectationFailedException e) {
        	throw new TwitterException(context.getResources().getString(R.string.twitterAppNotAuth), e);
        } catch (OAuthCommunicationException e) {
        	throw new TwitterException(context.getResources().getString(R.string.twitterNoConnection), e);
        }
        try {
			return client.execute(get);
		} catch (Exception e) {
			throw new TwitterException(context.getResources().getString(R.string.twitterBadResponse), e);
		}
    }

    public static HttpResponse httpPost(Context context, String url,
            List<NameValuePair> params) throws TwitterException {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            // The body is set before signing at the line below. A failed encoding maps to the
            // unknown-error message.
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
        	throw new TwitterException(context.getResources().getString(R.string.twitterUnknown), e);
        }
        // Turns off Expect: 100-continue, so the body is sent together with the headers.
        post.getParams().setBooleanParameter(
                CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        try {
            CONSUMER.sign(post);
        } catch (OAuthMessageSignerException e) {
        	throw new TwitterException(context.getResources().getString(R.string.twitterUnableToSign), e);
        } catch (OAuthExpectationFailedException e) {
        	throw new TwitterException(context.getResources().getString(R.string.twitterAppNotAuth), e);
        } catch (OAuthCommunicationException e) {
        	throw new TwitterException(context.getResources().getString(R.string.twitterNoConnection), e);
        }
        try {
			return client.execute(post);
		} catch (Exception e) {
			throw new TwitterException(context.getResources().getString(R.string.twitterBadResponse), e);
		}
    }

    public static String readInput(InputStream in) throws IOException {
        // Uses an 8192-character buffer and the platform default charset. The stream is not closed
        // here.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                in), 8192);
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            // readLine strips line endings, so each line gets '\n' again. As a result the text
            // always ends in a newline, and an empty stream gives "".
            stringBuilder.append(line).append('\n');
        }
        return stringBuilder.toString();
    }
}
