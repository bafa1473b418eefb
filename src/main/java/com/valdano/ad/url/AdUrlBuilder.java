package com.valdano.ad.url;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Basic Ad Url Builder <p/> URLs constructed by this class will have the
 * following format. <br/> <baseUrl>/<parameter1 name>=<parameter1
 * value>&parameter2 name>=<parameter2 value>...&<parameterN
 * name>=<parameterN <value>
 */
public class AdUrlBuilder implements IAdUrlBuilder {

	private static final String LOG_TAG = "AdUrlBuilder";

	/**
	 * The base url to which the parameter values will be appended though the {@link #createUrl(UrlQueryParameters)}
	 * method.
	 */
	private String baseUrl;

	/**
	 * @param baseUrl
	 *            The base url to which all query parameters will be appended
	 *            when the {@link #createUrl(UrlQueryParameters)} method is
	 *            called.
	 * @throws IllegalArgumentException
	 *             If the baseUrl reference is null or if the baseUrl String is
	 *             empty.
	 */
	public AdUrlBuilder(String baseUrl) {
		// A blank base URL is rejected here so that createUrl never builds a URL without a host.
		if (baseUrl == null || baseUrl.trim().length() == 0) {
			throw new IllegalArgumentException("Base Url cannot be null or blank.");
		}
		this.baseUrl = baseUrl;
	}

	@Override
	public String createUrl(UrlQueryParameters queryParameters) {
		StringBuilder extendedUrlBuilder = new StringBuilder(baseUrl);

		// With no parameters the base URL is returned as it is, with no trailing '/'.
		if (!queryParameters.isEmpty()) {
			appendQueryParameters(extendedUrlBuilder, queryParameters);
		}
		String constructedUrl = extendedUrlBuilder.toString();
		Log.i(LOG_TAG, "constructedUrl = " + constructedUrl);
		return constructedUrl;
	}

	/**
	 * Append the name value pairs in the query parameters object that include
	 * the values for the Ad tags into a StringBuilder that contains an Ad
	 * Request URL. 
	 * <p/>
	 * This method also performs the proper String concatenation for the URL parameters, 
	 * inserting the HttpUrlParameter Separator characters where needed.
	 * @param urlBuilder The {@link StringBuilder} containing the base URL for the request
	 * @param queryParameters The {@link UrlQueryParameters} to append to this {@link StringBuilder}.
	 */
	private void appendQueryParameters(StringBuilder urlBuilder,
			UrlQueryParameters queryParameters) {

		// The parameters follow '/' rather than '?', giving base/k1=v1&k2=v2. Keys and values are
		// added as given, with no encoding here.
		urlBuilder.append(HTTP_AD_QUERY_SEPARATOR);

		Set<Map.Entry<String, String>> nameValuePairs = queryParameters.entrySet();
		for (Iterator<Map.Entry<String, String>> nameValuePairsIter = nameValuePairs
				.iterator(); nameValuePairsIter.hasNext();) {

			Map.Entry<String, String> parameterPair = nameValuePairsIter.next();
			String parameterKey = parameterPair.getKey();
			String parameterValue = parameterPair.getValue();

			urlBuilder.append(parameterKey);
			urlBuilder.append(PARAM_EQUALS);
			urlBuilder.append(parameterValue);

			// Adds '&' only between pairs, so there is never a trailing separator.
			if (nameValuePairsIter.hasNext()) {
				urlBuilder.append(PARAM_SEPERATOR);
			}
		}
	}

}
