/*
 * Static conversions between duration strings and seconds, from seconds to a clock-style string,
 * and between dp and pixels using the screen density.
 */
package com.valdano.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DataUtils
{
	/**
	 * Accepted forms: "90s" gives 90, "5m" gives 300, "2h" gives 7200, "1:02:03" gives 3723 and
	 * "45" gives 45. An empty string returns 0.
	 */
	public static int convertStringToSeconds(String p_string)
	{
		int seconds = 0;
		
		if(p_string.length() < 1) return seconds;

		try
		{
			String value = p_string.replace(",", ".");
			String[] values = value.split(":");
			String suffix = value.substring(value.length()-1, value.length());
			
			// The unit suffix is checked before any colon splitting.
			if(suffix.equals("s"))
				seconds = Integer.parseInt( value.substring(0, value.length()-1) );
			else if(suffix.equals("m"))
				seconds = Integer.parseInt( value.substring(0, value.length()-1) ) * 60;
			else if(suffix.equals("h"))
				seconds = Integer.parseInt( value.substring(0, value.length()-1) ) * 3600;
			else if(values.length > 1)
			{
				// The last field is seconds and the one before it is minutes: "02:03" gives 3 +
				// 2×60 = 123.
				seconds = Integer.parseInt(values[values.length-1]) + (Integer.parseInt(values[values.length-2])*60);
				// Hours are added only when there are exactly three fields.
				if(values.length == 3)
					seconds += (Integer.parseInt(values[values.length-3])*3600);
			}
			else
				seconds = Integer.parseInt(value);
		} 
		catch (Exception e)
		{
			// unparseable input counts as zero
			seconds = 0;
		}
		
		return seconds;
	}

	/**
	 * For example, 3723 gives hours 1, minutes 2 and seconds 3, so "1:02:03". 125 gives "02:05",
	 * because hours are omitted at zero while minutes and seconds always get two digits.
	 */
	public static String convertSecondsToFormattedString(int p_seconds)
	{
		int hours = (int) (p_seconds / 3600); 
    	int minutes = (int) ((p_seconds - (hours * 3600)) / 60);
    	int seconds = (int) ((p_seconds - (hours * 3600)) % 60);
    	
    	String hoursString = (hours > 0) ? hours+":" : "";
    	String minutesString = (minutes > 9) ? minutes+"" : "0"+minutes;
    	String secondsString = (seconds > 9) ? seconds+"" : "0"+seconds;

    	return hoursString+minutesString+":"+secondsString;
	}
	
	public static float convertDpToPixel(float p_dp, Context p_context)
	{
		Resources resources = p_context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi/160, where 160 dpi is the baseline: at 320 dpi, 10 dp becomes 20
		// px.
		float px = p_dp * (metrics.densityDpi / 160f);
		
		return px;
	}
	
	public static float convertPixelsToDp(float p_pixels, Context p_context)
	{
		Resources resources = p_context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel: at 320 dpi, 20 px becomes 10 dp.
		float dp = p_pixels / (metrics.densityDpi / 160f);
		
		return dp;
	}
	
}
