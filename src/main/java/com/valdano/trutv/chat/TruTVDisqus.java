/*
 * Holds the Disqus live-conversation thread ids and shared settings, and picks the east or west
 * thread from the cable feed time zone.
 */
package com.valdano.trutv.chat;

import com.valdano.trutv.util.TimeZoneUtils;

import java.net.HttpURLConnection;

public class TruTVDisqus
{
	public static final String LIVE_CONVERSATION_EAST_ID = "378307685";
	public static final String LIVE_CONVERSATION_WEST_ID = "378307947";
	public static final String DISQUS_EMAIL = "donotreply@mail.example";
	
	public static final int[] VALID_STATUS_CODES = { HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_BAD_REQUEST };
	
	public static String getLiveConversationThreadID()
	{
		return TimeZoneUtils.isEastCoastCableFeed() ? LIVE_CONVERSATION_EAST_ID : LIVE_CONVERSATION_WEST_ID;
	}
}
