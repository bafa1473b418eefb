/*
 * Classifies site URLs and extracts the video ID and slugs by position after splitting on "/".
 * Each extractor returns "" when the URL is too short or its segment doesn't match.
 */
package com.valdano.trutv.utils;

public class UniversalUrlUtil
{	
	public static String getURLType(String p_url)
	{
		String type = "";
		// parts[3] is the first path segment after the scheme and host
		String[] parts = p_url.split("/");

        if (parts.length > 5 && parts[3].equals("shows") && parts[5].equals("videos"))
        {
        	type = UniversalUrlType.CLIP;
    	}
        else if (parts.length > 3 && parts[3].equals("full-episodes"))
        {
        	type = UniversalUrlType.EPISODE;
    	}
        else if (parts.length > 3 && parts[3].equals("shows") && parts[parts.length-1].equals("index.html"))
        {
        	type = UniversalUrlType.SHOW;
    	}
        else
        {
        	type = UniversalUrlType.WEB;
    	}
        
        return type;
	}
	
	public static String getVideoId(String p_url)
	{
		String videoId = "";
        String[] parts = p_url.split("/");
        
        if (parts.length > 5 && parts[3].equals("full-episodes"))
        {
        	videoId = parts[5];
        }
        
        return videoId;
	}
	
	public static String getShowSlug(String p_url)
	{
		String showSlug = "";
        String[] parts = p_url.split("/");
        
        if (parts.length > 4 && parts[3].equals("shows"))
        {
        	showSlug = parts[4];
        }

        return showSlug;
	}
	
	public static String getClipSlug(String p_url)
	{
		String clipSlug = "";
        String[] parts = p_url.split("/");
        
        if (parts.length > 6 && parts[3].equals("shows"))
        {
        	String[] nameParts = parts[6].split("\\.");
        	clipSlug = nameParts.length > 0 ? nameParts[0] : "";
        }

        return clipSlug;
	}
}
