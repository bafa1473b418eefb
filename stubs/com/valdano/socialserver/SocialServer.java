/*
 * Stand-in for the social servers the app talks to, which can't be had here: Disqus API 3.0,
 * Twitter's OAuth 1.0a sign-in and REST API, Facebook's graph, login dialog and logout, the tweet
 * river feed and bit.ly's shorten API. It serves on 127.0.0.1, keeps what is posted and answers
 * reads from it; pointClientsAt() sets each client's base URL to it for the run.
 */
package com.valdano.socialserver;

import com.lanvenix.twitter.Twitter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdano.disqus.DisqusUrls;
import com.valdano.trutv.chat.FacebookMessageFetcher;
import com.valdano.util.Bitly;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialServer {

	/** A user known to the server, signed in through Twitter's or Facebook's sign-in page. */
	static final class User {
		final String id;
		final String name;
		final String handle;

		User(String id, String name, String handle) {
			this.id = id;
			this.name = name;
			this.handle = handle;
		}
	}

	private final HttpServer server;
	private final String base;
	private int nextId = 1000;

	/** Disqus posts by thread (id or link), oldest first. */
	private final Map<String, List<JSONObject>> threads = new LinkedHashMap<String, List<JSONObject>>();
	/** Tweets, oldest first. */
	private final List<JSONObject> tweets = new ArrayList<JSONObject>();
	/** Facebook feed posts, oldest first. */
	private final List<JSONObject> facebookPosts = new ArrayList<JSONObject>();
	/** Twitter request tokens to their callback, and verifiers to the user who signed in. */
	private final Map<String, String> requestTokens = new LinkedHashMap<String, String>();
	private final Map<String, User> verifiers = new LinkedHashMap<String, User>();
	/** Access tokens (Twitter and Facebook) to their user. */
	private final Map<String, User> accessTokens = new LinkedHashMap<String, User>();
	/** Short codes to long URLs. */
	private final Map<String, String> shortLinks = new LinkedHashMap<String, String>();

	public SocialServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
		restoreClients();
	}

	/** Points Disqus, Twitter, Facebook's graph and logout and bit.ly at this server. */
	public void pointClientsAt() {
		DisqusUrls.LIST_POSTS.setActiveURL(base + "/disqus/api/3.0/");
		Twitter.Urls.API.setActiveURL(base + "/twitter/");
		Bitly.Urls.SHORTEN.setActiveURL(base + "/bitly/shorten");
		Graph.setBaseUrl(base + "/facebook/graph/");
		Graph.setRestUrl(base + "/facebook/restserver.php");
		FacebookMessageFetcher.Urls.GRAPH.setActiveURL(base + "/facebook/graph/");
	}

	private void restoreClients() {
		DisqusUrls.LIST_POSTS.reset();
		Twitter.Urls.API.reset();
		Bitly.Urls.SHORTEN.reset();
		Graph.setBaseUrl("https://graph.facebook.com/");
		Graph.setRestUrl(Graph.REST);
		FacebookMessageFetcher.Urls.GRAPH.reset();
	}

	/** The Facebook client keeps its graph and REST addresses in protected static fields. */
	private static final class Graph extends com.facebook.android.Facebook {
		private Graph() {
			super("0");
		}

		static final String REST = RESTSERVER_URL;

		static void setBaseUrl(String url) {
			GRAPH_BASE_URL = url;
		}

		/** Its old REST address, where it signs out. */
		static void setRestUrl(String url) {
			RESTSERVER_URL = url;
		}
	}

	/** The tweet river address of a hashtag, e.g. riverUrl("impractical") lists the #impractical tweets. */
	public String riverUrl(String hashtag) {
		return base + "/tweetriver/" + hashtag;
	}

	// ---- reads of what is held, for checks

	public synchronized List<JSONObject> getTweets() {
		return new ArrayList<JSONObject>(tweets);
	}

	public synchronized List<JSONObject> getFacebookPosts() {
		return new ArrayList<JSONObject>(facebookPosts);
	}

	public synchronized List<JSONObject> getComments(String thread) {
		List<JSONObject> posts = threads.get(thread);
		return posts == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(posts);
	}

	// ---- posts by other people, as they arrive from the outside

	public synchronized JSONObject addTweet(String name, String handle, String text) {
		return storeTweet(new User("tw-" + handle, name, handle), text);
	}

	public synchronized JSONObject addComment(String thread, String name, String message) {
		return storeComment(thread, name, message);
	}

	public synchronized JSONObject addFacebookPost(String name, String message) {
		return storeFacebookPost(new User("fb-" + name.replace(' ', '.'), name, null), message);
	}

	// ---- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(readBody(exchange));
			}
			synchronized (this) {
				if (path.startsWith("/disqus/api/3.0/")) {
					disqus(exchange, path.substring("/disqus/api/3.0/".length()), params);
				} else if (path.startsWith("/twitter/")) {
					twitter(exchange, path.substring("/twitter/".length()), params);
				} else if (path.startsWith("/facebook/")) {
					facebook(exchange, path.substring("/facebook/".length()), params);
				} else if (path.startsWith("/tweetriver/")) {
					tweetRiver(exchange, path.substring("/tweetriver/".length()), params);
				} else if (path.startsWith("/bitly/")) {
					bitly(exchange, path.substring("/bitly/".length()), params);
				} else {
					send(exchange, 404, "text/plain", "not found");
				}
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	// ---- Disqus

	private void disqus(HttpExchange exchange, String call, Map<String, String> params) throws Exception {
		// No api_key or api_secret is asked for here, while the Disqus API refuses calls that
		// carry neither.
		String thread = params.containsKey("thread") ? params.get("thread") : params.get("thread:link");
		if (call.equals("threads/listPosts.json")) {
			// Threads named by id always exist; a page link is only known once it has a post.
			if (thread == null || (!params.containsKey("thread") && !threads.containsKey(thread))) {
				disqusError(exchange, 2, "Invalid argument, 'thread': Unable to find thread");
				return;
			}
			List<JSONObject> posts = getComments(thread);
			// "since" is in whole seconds: posts of a later second than it.
			long since = params.containsKey("since") ? Long.parseLong(params.get("since")) : Long.MIN_VALUE;
			JSONArray response = new JSONArray();
			for (JSONObject post : posts) {
				if (post.getLong("createdMillis") / 1000L > since) {
					response.put(post);
				}
			}
			if (!"asc".equals(params.get("order"))) {
				response = reverse(response);
			}
			sendJson(exchange, 200, new JSONObject().put("code", 0).put("response", response));
		} else if (call.equals("posts/create.json")) {
			String message = params.get("message");
			if (thread == null) {
				disqusError(exchange, 2, "Invalid argument, 'thread': This field is required.");
			} else if (message == null || message.trim().length() == 0) {
				disqusError(exchange, 2, "Invalid argument, 'message': This field is required.");
			} else {
				String name = params.get("author_name");
				sendJson(exchange, 200, new JSONObject().put("code", 0).put("response",
						storeComment(thread, name == null || name.length() == 0 ? "Anonymous" : name, message)));
			}
		} else {
			disqusError(exchange, 1, "Endpoint not valid");
		}
	}

	private JSONObject storeComment(String thread, String name, String message) {
		List<JSONObject> posts = threads.get(thread);
		if (posts == null) {
			posts = new ArrayList<JSONObject>();
			threads.put(thread, posts);
		}
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			JSONObject post = new JSONObject().put("id", String.valueOf(nextId++)).put("thread", thread)
					.put("message", "<p>" + message + "</p>").put("raw_message", message)
					.put("createdAt", format.format(new Date(now))).put("createdMillis", now)
					.put("author", new JSONObject().put("name", name).put("isAnonymous", true));
			posts.add(post);
			return post;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void disqusError(HttpExchange exchange, int code, String message) throws Exception {
		sendJson(exchange, 400, new JSONObject().put("code", code).put("response", message));
	}

	// ---- Twitter

	private void twitter(HttpExchange exchange, String call, Map<String, String> params) throws Exception {
		// The Authorization header is read only for oauth_callback, oauth_token and
		// oauth_verifier, and the signature, consumer key, nonce and timestamp are never checked,
		// whereas Twitter refuses any request whose OAuth 1.0a signature does not verify.
		Map<String, String> oauth = parseOAuthHeader(exchange.getRequestHeaders().getFirst("Authorization"));
		if (call.equals("oauth/request_token")) {
			String token = "rt" + (nextId++);
			requestTokens.put(token, oauth.get("oauth_callback"));
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=rs" + token + "&oauth_callback_confirmed=true");
		} else if (call.equals("oauth/authenticate")) {
			String token = params.get("oauth_token");
			if (!requestTokens.containsKey(token)) {
				send(exchange, 401, "text/plain", "Invalid request token");
			} else if (params.get("screen_name") == null) {
				send(exchange, 200, "text/html", "<form method='get'><input type='hidden' name='oauth_token' value='" + token
						+ "'/><input name='screen_name'/><input name='name'/><input type='submit' value='Sign in'/></form>");
			} else {
				// Signed in: the browser is sent back to the app's callback with a verifier.
				String handle = params.get("screen_name");
				String verifier = "v" + (nextId++);
				verifiers.put(verifier, new User("tw-" + handle, params.containsKey("name") ? params.get("name") : handle, handle));
				String callback = requestTokens.get(token);
				redirect(exchange, callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier);
			}
		} else if (call.equals("oauth/access_token")) {
			User user = verifiers.remove(oauth.get("oauth_verifier"));
			if (user == null || requestTokens.remove(oauth.get("oauth_token")) == null) {
				send(exchange, 401, "text/plain", "Invalid verifier");
				return;
			}
			String token = "at" + (nextId++);
			accessTokens.put(token, user);
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=as" + token + "&user_id=" + user.id
					+ "&screen_name=" + user.handle);
		} else {
			User user = accessTokens.get(oauth.get("oauth_token"));
			if (user == null) {
				sendJson(exchange, 401, new JSONObject().put("error", "Could not authenticate you."));
			} else if (call.equals("1/account/verify_credentials.json")) {
				sendJson(exchange, 200, new JSONObject().put("id", user.id).put("name", user.name).put("screen_name", user.handle));
			} else if (call.equals("1/statuses/update.json")) {
				String status = params.get("status");
				if (status == null || status.trim().length() == 0) {
					sendJson(exchange, 403, new JSONObject().put("error", "Missing required parameter: status."));
				} else if (status.length() > 140) {
					sendJson(exchange, 403, new JSONObject().put("error", "Status is over 140 characters."));
				} else if (isDuplicate(user, status)) {
					sendJson(exchange, 403, new JSONObject().put("error", "Status is a duplicate."));
				} else {
					JSONObject tweet = storeTweet(user, status);
					if (params.containsKey("in_reply_to_status_id")) {
						tweet.put("in_reply_to_status_id", params.get("in_reply_to_status_id"));
					}
					sendJson(exchange, 200, tweet);
				}
			} else if (call.matches("1/(statuses/retweet|favorites/create)/\\d+\\.json")) {
				String id = call.substring(call.lastIndexOf('/') + 1, call.length() - ".json".length());
				JSONObject original = null;
				for (JSONObject tweet : tweets) {
					if (tweet.getString("id").equals(id)) {
						original = tweet;
					}
				}
				if (original == null) {
					sendJson(exchange, 404, new JSONObject().put("error", "No status found with that ID."));
				} else if (call.startsWith("1/favorites")) {
					original.put("favorited", true);
					sendJson(exchange, 200, original);
				} else {
					// Unlike statuses/update, a retweet is not checked for duplicates, so the same
					// user can retweet one tweet again and again, which Twitter refuses.
					JSONObject retweet = storeTweet(user, "RT @" + original.getJSONObject("user").getString("screen_name") + ": " + original.getString("text"));
					sendJson(exchange, 200, retweet.put("retweeted_status", original));
				}
			} else {
				sendJson(exchange, 404, new JSONObject().put("error", "Not found"));
			}
		}
	}

	private boolean isDuplicate(User user, String status) throws JSONException {
		for (JSONObject tweet : tweets) {
			if (tweet.getJSONObject("user").getString("screen_name").equals(user.handle) && tweet.getString("text").equals(status)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject storeTweet(User user, String text) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			JSONObject tweet = new JSONObject().put("id", String.valueOf(nextId++)).put("text", text)
					.put("created_at", format.format(new Date()))
					.put("user", new JSONObject().put("id", user.id).put("name", user.name).put("screen_name", user.handle)
							.put("profile_image_url", base + "/twitter/profile/" + user.handle + ".png"));
			tweets.add(tweet);
			return tweet;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Tweets carrying the hashtag ("all": every tweet), newest first, after since_id when given. */
	private void tweetRiver(HttpExchange exchange, String hashtag, Map<String, String> params) throws Exception {
		long sinceId = params.containsKey("since_id") ? Long.parseLong(params.get("since_id")) : -1;
		Pattern tag = Pattern.compile("#" + Pattern.quote(hashtag) + "\\b", Pattern.CASE_INSENSITIVE);
		JSONArray river = new JSONArray();
		for (int i = tweets.size() - 1; i >= 0; i--) {
			JSONObject tweet = tweets.get(i);
			if (Long.parseLong(tweet.getString("id")) > sinceId && (hashtag.equals("all") || tag.matcher(tweet.getString("text")).find())) {
				river.put(tweet);
			}
		}
		send(exchange, 200, "application/json", river.toString());
	}

	// ---- Facebook

	private void facebook(HttpExchange exchange, String call, Map<String, String> params) throws Exception {
		// The login dialog ignores client_id and takes any redirect_uri, whereas Facebook requires
		// a known app id and a redirect address registered for it.
		if (call.equals("dialog/oauth")) {
			// The login dialog: without a name it shows the sign-in form, with one it returns to the
			// app's redirect address with an access token in the fragment.
			if (params.get("name") == null) {
				send(exchange, 200, "text/html", "<form method='get'><input name='name'/><input type='submit' value='Log In'/></form>");
				return;
			}
			String name = params.get("name");
			String token = "fb" + (nextId++);
			accessTokens.put(token, new User("fb-" + name.replace(' ', '.'), name, null));
			String redirect = params.containsKey("redirect_uri") ? params.get("redirect_uri") : "fbconnect://success";
			redirect(exchange, redirect + "#access_token=" + token + "&expires_in=5183999");
			return;
		}
		if (call.equals("restserver.php")) {
			// Sign-out (auth.expireSession) ends the access token: "true".
			boolean ended = "auth.expireSession".equals(params.get("method")) && accessTokens.remove(params.get("access_token")) != null;
			send(exchange, 200, "application/json", String.valueOf(ended));
			return;
		}
		if (!call.startsWith("graph/")) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		String graphPath = call.substring("graph/".length());
		if (graphPath.equals("search")) {
			// Public posts holding every word of q, newest first.
			String q = params.get("q") == null ? "" : params.get("q").toLowerCase(Locale.US);
			long since = params.containsKey("since") ? Long.parseLong(params.get("since")) : Long.MIN_VALUE;
			JSONArray data = new JSONArray();
			for (int i = facebookPosts.size() - 1; i >= 0; i--) {
				JSONObject post = facebookPosts.get(i);
				if (post.getLong("createdMillis") / 1000L > since && containsAll(post.getString("message").toLowerCase(Locale.US), q)) {
					data.put(post);
				}
			}
			sendJson(exchange, 200, new JSONObject().put("data", data));
			return;
		}
		User user = accessTokens.get(params.get("access_token"));
		if (user == null) {
			sendJson(exchange, 400, new JSONObject().put("error", new JSONObject().put("message", "An active access token must be used to query information about the current user.")
					.put("type", "OAuthException").put("code", 2500)));
		} else if (graphPath.equals("me")) {
			sendJson(exchange, 200, new JSONObject().put("id", user.id).put("name", user.name));
		} else if (graphPath.equals("me/friends")) {
			// Every other user who signed in through the Facebook dialog counts as a friend,
			// whereas the graph lists only the user's actual friends.
			JSONArray friends = new JSONArray();
			for (User other : accessTokens.values()) {
				if (other.handle == null && !other.id.equals(user.id)) {
					friends.put(new JSONObject().put("id", other.id).put("name", other.name));
				}
			}
			sendJson(exchange, 200, new JSONObject().put("data", friends));
		} else if (graphPath.endsWith("/feed") && "POST".equals(params.get("method"))) {
			String message = params.get("message");
			if ((message == null || message.trim().length() == 0) && params.get("link") == null) {
				sendJson(exchange, 400, new JSONObject().put("error", new JSONObject().put("message", "(#100) Missing message or attachment").put("type", "OAuthException")));
			} else {
				JSONObject post = storeFacebookPost(user, message == null ? "" : message);
				for (String key : new String[] { "link", "name", "caption", "description", "picture" }) {
					if (params.containsKey(key)) {
						post.put(key, params.get(key));
					}
				}
				sendJson(exchange, 200, new JSONObject().put("id", post.getString("id")));
			}
		} else {
			sendJson(exchange, 404, new JSONObject().put("error", new JSONObject().put("message", "Unknown path components: /" + graphPath).put("type", "OAuthException")));
		}
	}

	private static boolean containsAll(String text, String query) {
		for (String word : query.split("\\s+")) {
			if (word.length() > 0 && !text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private JSONObject storeFacebookPost(User user, String message) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		try {
			JSONObject post = new JSONObject().put("id", user.id + "_" + (nextId++)).put("message", message)
					.put("created_time", format.format(new Date(now))).put("createdMillis", now)
					.put("from", new JSONObject().put("id", user.id).put("name", user.name));
			facebookPosts.add(post);
			return post;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- bit.ly

	private void bitly(HttpExchange exchange, String call, Map<String, String> params) throws Exception {
		// The login, apiKey and access token that bit.ly's shorten call requires are never checked
		// here.
		if (call.equals("shorten")) {
			String longUrl = params.get("longUrl");
			if (longUrl == null || !longUrl.matches("(?i)https?://.+")) {
				send(exchange, 200, "text/xml", "<bitly><errorCode>500</errorCode><errorMessage>INVALID_URI</errorMessage><statusCode>ERROR</statusCode></bitly>");
				return;
			}
			String code = null;
			for (Map.Entry<String, String> link : shortLinks.entrySet()) {
				if (link.getValue().equals(longUrl)) {
					code = link.getKey();
				}
			}
			if (code == null) {
				code = Integer.toString(nextId++, 36);
				shortLinks.put(code, longUrl);
			}
			String shortUrl = base + "/bitly/" + code;
			send(exchange, 200, "text/xml", "<bitly><errorCode>0</errorCode><errorMessage></errorMessage><results><nodeKeyVal><userHash>" + code
					+ "</userHash><shortUrl>" + shortUrl + "</shortUrl><nodeKey><![CDATA[" + longUrl + "]]></nodeKey></nodeKeyVal></results><statusCode>OK</statusCode></bitly>");
		} else if (shortLinks.containsKey(call)) {
			redirect(exchange, shortLinks.get(call));
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	// ---- helpers

	private static JSONArray reverse(JSONArray array) throws JSONException {
		JSONArray reversed = new JSONArray();
		for (int i = array.length() - 1; i >= 0; i--) {
			reversed.put(array.get(i));
		}
		return reversed;
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null || query.length() == 0) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
		return params;
	}

	/** OAuth 1.0a Authorization header: OAuth key="value", ... with percent-encoded values. */
	static Map<String, String> parseOAuthHeader(String header) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) {
				params.put(m.group(1), decode(m.group(2)));
			}
		}
		return params;
	}

	/** Form bodies (url-encoded, as Twitter and Disqus clients send) and multipart ones (Facebook's). */
	private static Map<String, String> readBody(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
			for (String part : body.split("--" + Pattern.quote(boundary))) {
				Matcher m = Pattern.compile("(?s)Content-Disposition: form-data; name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n$").matcher(part);
				if (m.find()) {
					params.put(m.group(1), m.group(2));
				}
			}
		} else {
			params.putAll(parseQuery(body));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		send(exchange, 302, "text/plain", location);
	}

	private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
		send(exchange, status, "application/json", json.toString());
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
