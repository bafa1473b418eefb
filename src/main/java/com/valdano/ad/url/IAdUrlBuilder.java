package com.valdano.ad.url;

/**
 * Implementors of this interface should return a valid Ad Url from the given {@link UrlQueryParameters}.
 * 
 */
public interface IAdUrlBuilder {
	
	/**
	 * Used to signal the beginning of the query parameter section of an Ad request URL when strung together as a String.
	 */
	public static final char HTTP_AD_QUERY_SEPARATOR = '/';
	
	/**
	 * Used to deliminate the parameters in the query parameter section of a Http Ad request URL when strung together 
	 * as a String.
	 */
	public static final char PARAM_SEPERATOR = '&';
	/**
	 * Used to separate the parameter name from its value in the query parameter section of a Http Ad request URL 
	 * when strung together as a String.
	 */
	public static final char PARAM_EQUALS = '=';

	/**
	 * Creates a new Ad Url from the base URL managed by the given implementation of this interface and the given
	 * {@code UrlQueryParameters} that contain Ad Tag values.
	 * <p/>
	 * @param queryParameters 
	 * 			The map of query parameters for the Ad url.
	 * @return The constructed Ad URL.
	 */
	public String createUrl(UrlQueryParameters queryParameters);

}
