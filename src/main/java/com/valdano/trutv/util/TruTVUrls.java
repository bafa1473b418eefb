/*
 * Lists the feed and page endpoints, each holding a built-in production URL and a replaceable
 * active URL through the ActiveUrl interface. setActiveURL overrides the active URL and reset
 * restores the built-in one. Enum constants exist once per process, so an override applies to
 * every caller, including TruTVUrlFactory.
 */
package com.valdano.trutv.util;

import com.lanvenix.mockdata.ActiveUrl;

public enum TruTVUrls implements ActiveUrl  {

	//Production
	MASTER_FEED ("http://feed.theplatform.com/f/ilYX/9A4duhdMkbgp?form=json&count=true"),
	SCHEDULE ("http://www.trutv.com/schedule/feed.xml"),
	GENRES ("http://feed.theplatform.com/f/ilYX/hmnhDWEwgNjA?form=json"),
	VIDEO_SEARCH ("http://feed.theplatform.com/f/ilYX/60hF6CPnlKeL?form=json&count=true"),
	AVAILABLE_COLLECTIONS ("http://www.trutv.com/tveverywhere/services/getCollections.json?id=48957"),
	INDIVIDUAL_COLLECTION ("http://www.trutv.com/tveverywhere/services/getCollectionByContentId.json?sortBy=originalPremiereDate"),
    FULL_EPISODE_WEB ("http://www.trutv.com/trutv2go/index.html#!/");

	private String prodUrl; //Built in production urls, use as a reset for now
	private String activeUrl; //The url to be used
	
	private TruTVUrls(String url){
		// Both fields start from the same URL, so getActiveURL returns the production value until
		// setActiveURL is called.
		prodUrl = url;
		activeUrl = prodUrl;
	}

	@Override
	public void setActiveURL(String newValue){
		activeUrl = newValue;
	}
	public String getActiveURL(){
		return  activeUrl; 
	}

    @Override
    public void reset() {
        activeUrl = prodUrl;
    }

    @Override
    public String getGroupName() {
        return "TruTV";
    }

}
