/*
 * Builds request URLs for the video search feed by appending query, genre, sort and range
 * parameters to the active base URL from TruTVUrls, and hands back the other feed URLs unchanged.
 * One eager instance is shared through getInstance. Each search variant starts from
 * getVideoSearchFeedUrl, which returns a new StringBuilder on every call, so callers can append
 * without affecting one another. Parameters are joined with "&", which relies on the active base
 * URL already carrying a query string, as the built-in one does.
 */
package com.valdano.trutv.util;

import android.net.Uri;

import com.valdano.trutv.model.Genre;

public class TruTVUrlFactory {

	private static final TruTVUrlFactory instance = new TruTVUrlFactory();
	
	private static final String RANGE_PARAM = "&range=";
	/**
	 * The separators in these constants are already percent-encoded; only caller text passes
	 * through Uri.encode.
	 */
	private static final String SORT_MOST_POPULAR_PARAM = "&sort=metrics.viewCount.last30Days%7Cdesc";
	private static final String SORT_MOST_RECENT_PARAM = "&sort=added%7Cdesc";
	
	private TruTVUrlFactory() {
	}
	
	public static TruTVUrlFactory getInstance() {
		return instance;
	}
	
	public StringBuilder getVideoSearchFeedUrl(String searchText){
		return getVideoSearchFeedUrl(searchText, null);
	}
	
	public StringBuilder getVideoSearchFeedUrl(String searchText, Genre genre) {
		StringBuilder urlStringBuilder = new StringBuilder(TruTVUrls.VIDEO_SEARCH.getActiveURL());
		// Null or empty search text adds no q parameter; otherwise the text is encoded, so "bad
		// cops" becomes "&q=bad%20cops".
		if (null != searchText && searchText.length() > 0) {
			urlStringBuilder.append("&q=" + Uri.encode(searchText));
		}
		if (null != genre) {
			urlStringBuilder.append("&byCustomValue=%7Bgenre%7D%7B"+Uri.encode(genre.getTitle())+"%7D");
		}
		return urlStringBuilder;
	}

	public String getAvailableCollectionsUrl() {
		return TruTVUrls.AVAILABLE_COLLECTIONS.getActiveURL();
	}
	
	public String getIndividualCollectionurl(){
		return TruTVUrls.INDIVIDUAL_COLLECTION.getActiveURL();
	}
	
	public String getMasterFeedUrl() {
		return TruTVUrls.MASTER_FEED.getActiveURL();
	}

	public String getScheduleFeedUrl() {
		return TruTVUrls.SCHEDULE.getActiveURL();
	}
	
	public String getGenreFeedUrl() {
		return TruTVUrls.GENRES.getActiveURL();
	}
	
	public String urlForSearchSortedMostPopular(String searchWords, Genre genre, int startIndex, int stopIndex){
		// Parameters go in the order query, genre, sort, range; with startIndex 0 and stopIndex 19
		// the URL ends in "&range=0-19".
		StringBuilder urlBuilder = getVideoSearchFeedUrl(searchWords, genre).append(SORT_MOST_POPULAR_PARAM).append(getRangeParam(startIndex, stopIndex));
		return urlBuilder.toString();
	}
	
	public String urlForSearchSortedMostRecent(String searchWords, Genre genre, int startIndex, int stopIndex){
		StringBuilder urlBuilder = getVideoSearchFeedUrl(searchWords, genre).append(SORT_MOST_RECENT_PARAM).append(getRangeParam(startIndex, stopIndex));
		return urlBuilder.toString();
	}
	
	public String urlForSearchByTextMostRecent(String searchWords, int startIndex, int stopIndex){
		StringBuilder urlBuilder = getVideoSearchFeedUrl(searchWords).append(SORT_MOST_RECENT_PARAM).append(getRangeParam(startIndex, stopIndex));
		return urlBuilder.toString();
	}
	
	public String getMostPopularVideoSearchURL(String searchText, int start, int end) {
		StringBuilder urlStringBuilder = getVideoSearchFeedUrl(searchText);
		urlStringBuilder.append(SORT_MOST_POPULAR_PARAM);
		urlStringBuilder.append(getRangeParam(start, end));
		return urlStringBuilder.toString();
	}

	public String getMostPopularVideoSearchURL(int start, int end) {
		return getMostPopularVideoSearchURL(null, start, end);
	}

	public String getMostRecentVideoSearchURL(int start, int end){

		// Copies the builder, so appends here build a separate URL.
		StringBuilder urlStringBuilder = new StringBuilder(getVideoSearchFeedUrl(null));
		
		urlStringBuilder.append(SORT_MOST_RECENT_PARAM).toString();
		urlStringBuilder.append(getRangeParam(start, end));
		
		return urlStringBuilder.toString();
	}

	public String urlForRelatedClips(String pid, int startIndex, int stopIndex) {
		StringBuilder urlStringBuilder = new StringBuilder(
				getVideoSearchFeedUrl(null));
		// pid is appended as given, without Uri.encode, so it must already be URL-safe.
		String relatedPidsPart = "&byRelatedReleasePid=" + pid;
		urlStringBuilder.append(relatedPidsPart).toString();
		return urlStringBuilder.append(getRangeParam(startIndex, stopIndex)).toString();
	}

    private String getRangeParam(int start, int end) {
		// Start and end are joined with a hyphen; for example, start 20 and end 39 give
		// "&range=20-39".
		return RANGE_PARAM + Integer.toString(start) + "-"
				+ Integer.toString(end);
	}

}
