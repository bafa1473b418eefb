/*
 * Fetches a URL and turns the response into a typed result through an IDataConverter, checking a
 * local Cache before the network and storing good responses back with an expiry taken from the
 * response headers. fetchResult drives the flow: it validates the url and converter, tries
 * getCachedResult, checks connectivity, builds the request through the subclass's
 * buildHttpUriRequest and runs it on a shared static connection pool. It then converts and caches
 * the response, or hands it to handleBadResponseCode. Failures do not leave fetchResult as
 * exceptions; they are recorded in the error field, which getCachedResult and convertData also
 * set, so callers read getError after a null result.
 */
package com.lanvenix.http;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Subclasses supply buildHttpUriRequest to choose the HTTP method; the post-only accessors below
 * throw IllegalStateException unless a subclass overrides them.
 */
public abstract class BaseHttpRequest<Result> {

	private static final String LOG_TAG = "BaseHttpRequest";

	private static final String ILLEGAL_STATE_POST_REQUEST_MESSAGE = "This method can only be used in the Context of an HttpPostRequest.";

	private static final long DEFAULT_EXPIRATION = DateUtils.DAY_IN_MILLIS;
	/**
	 * Fifteen seconds in milliseconds, applied as both the connect timeout and the socket timeout
	 * in fetchResult.
	 */
	private static final int DEFAULT_TIMEOUT = 15 * (int) DateUtils.SECOND_IN_MILLIS;
	private static final int DEFAULT_BUFFER_SIZE = 8192;
	/**
	 * A response counts as good only if its status equals one of these codes, 200 and 201 by
	 * default; any other code goes to handleBadResponseCode.
	 */
	private static final int VALID_STATUS[] = { HttpStatus.SC_OK, HttpStatus.SC_CREATED };

	/**
	 * Static, so every instance draws connections from the same pool, and setSchemeRegistry
	 * replaces that pool for all of them.
	 */
	private static SchemeRegistry schemeRegistry = null;
	private static ClientConnectionManager clientConnectionManager = null;

	static {
		// Registers plain sockets on port 80 and the default SSL socket factory on port 443, then
		// builds the first pool; fetchResult needs this pool to exist before its first call.
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		setSchemeRegistry(schemeRegistry);
	}

	private Context context;
	private String url;
	private IDataConverter<Result> converter;
	private Error error = null;
	private CookieStore cookieStore = null;
	private OnCheckCancellationListener listener = null;

	private final List<Header> httpHeaders = new ArrayList<Header>();
	/**
	 * Upper bound on how long a response stays cached; response headers can only shorten it, never
	 * lengthen it.
	 */
	private long cacheExpirationInterval = DEFAULT_EXPIRATION;
	private int httpTimeout = DEFAULT_TIMEOUT;
	private int httpBufferSize = DEFAULT_BUFFER_SIZE;
	private int httpStatusCodes[] = VALID_STATUS;
	private boolean readingCache = true;
	private boolean writingCache = true;
	private boolean cachingErrors = false;
	private boolean allowStaleReturnData = true;

	public BaseHttpRequest(Context _context, String _url, IDataConverter<Result> _converter) {
		// Stores the application context rather than the one passed in; a null context throws
		// here.
		context = _context.getApplicationContext();
		url = _url;
		converter = _converter;
	}

	public BaseHttpRequest(Context _context) {
		this(_context, null, null);
	}

	public final long getExpirationInterval() {
		return cacheExpirationInterval;
	}

	public final void setExpirationInterval(long expirationInterval) {
		cacheExpirationInterval = expirationInterval;
	}

	/**
	 * Gets the buffer size that is used when reading from the HTTP streams.
	 */
	public final int getHttpBufferSize() {
		return httpBufferSize;
	}

	/**
	 * Sets the buffer size that is used when reading from the HTTP streams.
	 */
	public void setHttpBufferSize(int size) {
		httpBufferSize = size;
	}

	/**
	 * Gets the timeout value in milliseconds for the request to complete.
	 */
	public final int getHttpTimeout() {
		return httpTimeout;
	}

	/**
	 * Sets the timeout value in milliseconds for the request to complete.
	 */
	public final void setHttpTimeout(int timeout) {
		httpTimeout = timeout;
	}

	/**
	 * Gets the acceptable status codes for this http request.
	 */
	public final int[] getValidStatusCodes() {
		return httpStatusCodes;
	}

	/**
	 * Sets the acceptable status codes for this http request.
	 */
	public final void setValidStatusCodes(int codes[]) {
		httpStatusCodes = codes;
	}

	/**
	 * Turns reading and writing the cache on or off together.
	 */
	public final void setUsingCache(boolean value) {
		readingCache = value;
		writingCache = value;
	}

	public final boolean isReadingCache() {
		return readingCache;
	}

	public final void setReadingCache(boolean value) {
		readingCache = value;
	}

	public final boolean isWritingCache() {
		return writingCache;
	}

	public final void setWritingCache(boolean value) {
		writingCache = value;
	}

	public boolean isCachingErrors() {
		return cachingErrors;
	}

	public void setCachingErrors(boolean value) {
		cachingErrors = value;
	}

	public final CookieStore getCookieStore() {
		return cookieStore;
	}

	public final void setCookieStore(CookieStore value) {
		cookieStore = value;
	}

	public final Context getContext() {
		return context;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String _url) {
		url = _url;
	}

	public final Error getError() {
		return error;
	}

	public final void setError(Error error) {
		this.error = error;
	}

	/**
	 * If true, return data from disc cache even if it's expired.
	 */
	public boolean isAllowStaleReturnData() {
		return allowStaleReturnData;
	}

	/**
	 * If true, return data from disc cache even if it's expired.
	 */
	public void setAllowStaleReturnData(boolean allowStaleReturnData) {
		this.allowStaleReturnData = allowStaleReturnData;
	}

	public final IDataConverter<Result> getConverter() {
		return this.converter;
	}

	public final void setConverter(IDataConverter<Result> converter) {
		this.converter = converter;
	}

	public final void setOnCheckCancellationListener(OnCheckCancellationListener listener) {
		this.listener = listener;
	}

	/**
	 * Only post requests support parameters, so the base versions throw.
	 */
	public List<NameValuePair> getPostParameters() {
		throw new IllegalStateException(ILLEGAL_STATE_POST_REQUEST_MESSAGE);
	}

	public void setPostParameters(List<NameValuePair> postParameters) {
		throw new IllegalStateException(ILLEGAL_STATE_POST_REQUEST_MESSAGE);
	}

	/**
	 * Called with the client's credentials provider before each network request; does nothing by
	 * default.
	 */
	protected void updateCredentials(CredentialsProvider provider) {
	}

	/**
	 * Gets called when the HTTP response code is not one of the valid status codes. This allows you to deal with negative responses (errors, for example) and attempt to extract information, if necessary.
	 */
	protected Result handleBadResponseCode(HttpResponse response) {
		// Leaves the response body alone; fetchResult consumes it afterward to return the
		// connection to the pool.
		error = new Error("HttpGetTaskErrorDomain", 101, "Status code not valid");
		return null;
	}

	protected boolean isCancelled() {
		// Without a listener the request is never treated as cancelled.
		return (listener != null) ? listener.onCheckCancellation() : false;
	}

	public static void setSchemeRegistry(SchemeRegistry _schemeRegistry) {
		schemeRegistry = _schemeRegistry;

		// Shuts down the previous pool, closing its connections, before replacing it with one
		// bound to the new registry.
		if (clientConnectionManager != null) {
			clientConnectionManager.shutdown();
		}

		final HttpParams httpParams = new BasicHttpParams();
		clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	}

	public Result fetchResult() {
		// Clean up expired connections
		clientConnectionManager.closeExpiredConnections();

		Result result = null;

		// Guard checks run in order; the first one that fails sets the error, skips both the cache
		// and the network, and leaves the result null.
		if (isCancelled()) {
			error = new Error("HttpGetTaskErrorDomain", 109, "Cancelled");

		} else if (url == null || url.trim().length() == 0) {
			error = new Error("HttpGetTaskErrorDomain", 112, "Url is empty");

		} else if (converter == null) {
			// Shares code 112 with the empty-url case.
			error = new Error("HttpGetTaskErrorDomain", 112, "Converter is null");

		} else {
			result = getCachedResult();

			// Goes to the network only when the cache gave nothing. A cache hit whose conversion
			// failed leaves an error behind; with cachingErrors on, that error is kept and the
			// network is skipped, otherwise it is cleared for a fresh attempt.
			if (result == null && (error == null || !cachingErrors)) {
				error = null;
				if (!HttpUtil.isConnected(context)) {
					error = new Error("HttpGetTaskErrorDomain", 103, "No network connectivity");

				} else {
					final HttpParams httpParams = new BasicHttpParams();
					final int timeout = getHttpTimeout();
					// A zero or negative timeout leaves the client's default timeouts in place.
					if (timeout > 0) {
						HttpConnectionParams.setSoTimeout(httpParams, timeout);
						HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
					}
					HttpConnectionParams.setSocketBufferSize(httpParams, getHttpBufferSize());
					// A new client is made for each call, but it borrows connections from the
					// shared static pool.
					DefaultHttpClient httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);

					final CookieStore localCookieStore = getCookieStore();
					if (localCookieStore != null) {
						httpClient.setCookieStore(localCookieStore);
					}

					updateCredentials(httpClient.getCredentialsProvider());

					try {
						final HttpUriRequest request = buildHttpUriRequest(url);
						for (Header header : getHeaders()) {
							request.addHeader(header);
						}

						// Checked again right before the blocking execute, so a cancel that
						// arrives during setup never reaches the network.
						if (!isCancelled()) {
							final HttpResponse response = httpClient.execute(request);

							final int statusCode = response.getStatusLine().getStatusCode();
							Log.i(LOG_TAG, "response.getStatusLine().getStatusCode() = " + response.getStatusLine().getStatusCode());

							boolean goodResponse = false;
							for (int validStatusCode : getValidStatusCodes()) {
								if (validStatusCode == statusCode) {
									goodResponse = true;
									break;
								}
							}

							// A cancel during the call discards the response even when its status
							// was good.
							if (isCancelled()) {
								error = new Error("HttpGetTaskErrorDomain", 109, "Cancelled");
								// Gives the connection back to the pool.
								EntityUtils.consumeQuietly(response.getEntity());

							} else if (goodResponse) {
								// The result is converted before writeToCache runs, so a
								// conversion error set here stops caching unless cachingErrors is
								// on.
								final Data data = new Data(url, response, localCookieStore);
								result = convertData(data);
								writeToCache(data);

							} else {
								result = handleBadResponseCode(response);
								// Gives the connection back to the pool.
								EntityUtils.consumeQuietly(response.getEntity());
							}
						} else {
							error = new Error("HttpGetTaskErrorDomain", 109, "Cancelled");
						}

					} catch (Exception e) {
						// Any exception from building, executing, handling or caching the request
						// ends here as code 104 with a null result.
						error = new Error("HttpGetTaskErrorDomain", 104, e.getMessage(), e);
						result = null;
					}
				}
			}
		}

		return result;
	}

	protected void writeToCache(Data data) {
		// Writes only when writing is enabled and either no error occurred or errors are cached as
		// well; an interval of 0, as produced by no-cache, stores nothing.
		if (writingCache && (error == null || cachingErrors)) {
			final long interval = getExpirationInterval(data.getHeaders());
			if (interval > 0) {
				Cache cache = null;
				try {
					// The cache is opened for each call and closed in finally, even if storing
					// throws.
					cache = new Cache(context);
					cache.cacheDataForUrl(data, url, interval);
				} finally {
					if (cache != null) {
						cache.close();
					}
				}
			}
		}
	}

	protected Result getCachedResult() {
		Result result = null;

		if (readingCache) {
			Cache cache = null;
			try {
				cache = new Cache(context);
				// With allowStaleReturnData set, the cache may return entries that have already
				// expired.
				Data data = cache.getDataForUrl(url, allowStaleReturnData);
				if (data != null) {
					result = convertData(data);
				}
			} finally {
				if (cache != null) {
					cache.close();
				}
			}
		}

		return result;
	}

	public void addHeader(String name, String value) {
		httpHeaders.add(new BasicHeader(name, value));
	}

	private List<Header> getHeaders() {
		return httpHeaders;
	}

	protected abstract HttpUriRequest buildHttpUriRequest(String url) throws Exception;

	public void setPostBody(String body) {
		throw new IllegalStateException(ILLEGAL_STATE_POST_REQUEST_MESSAGE);
	}

	/**
	 * Public entry point that permits one retry after an OutOfMemoryError.
	 */
	protected Result convertData(Data data) {
		return convertData(data, true);
	}

	private Result convertData(Data data, boolean canRetry) {
		Result result = null;
		try {
			result = converter.convert(data);
		} catch (Exception e) {
			// Converter exceptions become code 113 and leave the result null.
			error = new Error("HttpGetTaskErrorDomain", 113, e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			// The first OutOfMemoryError retries once through a method synchronized on this
			// request; a second one gives up with code 113.
			if (canRetry) {
				Log.i(LOG_TAG, "OutOfMemory detected, retrying");
				result = retryConvertData(data);
			} else {
				Log.w(LOG_TAG, "OutOfMemory occured during converstion");
				error = new Error("HttpGetTaskErrorDomain", 113, e.getMessage(), e);
			}
		}
		return result;
	}

	private synchronized Result retryConvertData(Data data) {
		return convertData(data, false);
	}

	private long getExpirationInterval(Header headers[]) {
		// Starts from the configured maximum and only lowers it. Example: with the default of one
		// day, "Cache-Control: max-age=3600" gives 3,600,000 ms, while "no-cache" gives 0, which
		// writeToCache treats as do not store.
		long result = getExpirationInterval();
		if (headers != null && headers.length != 0) {
			long cacheControlMillis = -1;
			long expiresMillis = -1;
			boolean foundCacheControl = false;
			// Stops at the first Cache-Control header that yields a value; Expires is used only
			// when no such Cache-Control header exists.
			for (int i = 0; !foundCacheControl && i < headers.length; i++) {
				final Header header = headers[i];
				final String name = header.getName();
				if ("Cache-Control".equalsIgnoreCase(name)) {
					cacheControlMillis = processCacheControl(header.getValue());
					if (cacheControlMillis >= 0) {
						foundCacheControl = true;
					}
				} else if ("Expires".equalsIgnoreCase(name)) {
					expiresMillis = processExpires(header.getValue());
				}
			}

			final long interval = (foundCacheControl) ? cacheControlMillis : expiresMillis;
			if (interval >= 0 && interval < result) {
				result = interval;
			}
		}
		return result;
	}

	private static long processCacheControl(String value) {
		long intMaxAge = -1;
		long intSharedMaxAge = -1;
		boolean strPrivate = false;

		// Splits on commas plus any whitespace after them. Example: "private, max-age=60,
		// s-maxage=120" gives 60,000 ms, because private makes s-maxage ignored; without private
		// it gives 120,000. With no age directive the result is -1, so the header sets no limit.
		final String[] tokens = value.trim().split(",[\\s]*");
		for (final String token : tokens) {
			if ("no-cache".equalsIgnoreCase(token)) {
				return 0;
			} else if ("no-store".equalsIgnoreCase(token)) {
				return 0;
			} else if ("private".equalsIgnoreCase(token)) {
				strPrivate = true;
			} else {
				String[] data = token.split("=[\\s]*");
				if (data.length == 2) {
					if ("no-cache".equalsIgnoreCase(data[0])) {
						return 0;
					} else if ("private".equalsIgnoreCase(data[0])) {
						strPrivate = true;
					} else if ("max-age".equalsIgnoreCase(data[0])) {
						// A non-numeric value makes Long.valueOf throw NumberFormatException.
						intMaxAge = Long.valueOf(data[1]) * DateUtils.SECOND_IN_MILLIS;
					} else if ("s-maxage".equalsIgnoreCase(data[0])) {
						intSharedMaxAge = Long.valueOf(data[1]) * DateUtils.SECOND_IN_MILLIS;
					}
				}
			}
		}
		if ((intSharedMaxAge < 0) || strPrivate) {
			return intMaxAge;
		}
		return intSharedMaxAge;
	}

	/**
	 * Tries three date layouts in turn and keeps the first that parses; -1 means none matched, so
	 * the header has no effect.
	 */
	protected long processExpires(String value) {
		// Wed, 09 Jan 2008 23:11:55 GMT
		// Mon, 14 Jan 2008 17:03:14 -0500
		// Monday, 14-Jan-08 17:14:00 GMT
		// Fri Jan 11 17:36:10 2008

		long result = convertDate("EEE, dd MMM yyyy kk:mm:ss zzz", value);
		if (result < 0) {
			result = convertDate("EEEE, dd-MMM-yy kk:mm:ss zzz", value);
		}
		if (result < 0) {
			result = convertDate("EEE MMM dd kk:mm:ss yyyy", value);
		}

		return result;
	}

	protected static long convertDate(String format, String value) {
		// -1 marks a value that could not be parsed.
		long result = -1;
		final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			final Date date = sdf.parse(value);
			// Milliseconds from now until the date; a past date is clamped to 0 so it reads as
			// already expired.
			result = date.getTime() - System.currentTimeMillis();
			if (result < 0) {
				result = 0;
			}
		} catch (ParseException e) {
		} // ignore
		return result;
	}

	public interface OnCheckCancellationListener {
		public boolean onCheckCancellation();
	}
}
