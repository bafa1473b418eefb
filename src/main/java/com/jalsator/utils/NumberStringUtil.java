package com.jalsator.utils;

/**
 * Provides functions for converting ints/floats/etc into customized strings.
 * 
 */
public class NumberStringUtil
{
	//
	// STATIC METHODS
	//
	
	/**
	 * Abbreviates a large number by appending a 'k' or 'm' suffix and
	 * dropping the last few digits.
	 * 
	 * @param p_value The number to abbreviate.
	 * @return The string value of the dropped number.
	 */
	public static String abbreviate(long p_value)
	{
		String result;
		
		//--- BEGIN WORK ------------------------------------------------
		
		if (p_value > 999999)
		{
			float val = p_value / 1000000f;
			// When the value is whole, the rounded integer is shown, e.g. 2000000 gives "2m";
			// otherwise one decimal with a plus sign, e.g. 1500000 gives "+1.5m".
			result = "" + ((Math.round(val) != val) ? String.format("+%.1f", val): Math.round(val)) + "m";
		}
		else if (p_value > 999)
		{
			float val = p_value / 1000f;
			// Same rule for thousands: 3000 gives "3k", 1250 gives "+1.2k" or "+1.3k" depending on
			// float rounding.
			result = "" + ((Math.round(val) != val) ? String.format("+%.1f", val): Math.round(val)) + "k";
		}
		else
		{
			result = "" + p_value;
		}
		
		return result;
	}
	
	/**
	 * Inserts a delimiter character between every 3 numeric digits in a 
	 * number. Handy for displaying large numbers such as 1,000 or 
	 * 1,000,000.
	 * 
	 * @param p_value The number to format.
	 * @param p_thousandsDelimiter The string used to separate the thousands.
	 */
	public static String addThousandsDelimiters(long p_value, String p_thousandsDelimiter)
	{
		String val = "0";
		// Matches each position inside the number followed by a multiple of three digits, so
		// 1234567 with "," gives "1,234,567".
		String regex = "\\B(?=(\\d{3})+(?!\\d))";
		
		//--- BEGIN WORK ------------------------------------------------
		
		if (p_value > 0)
		{
			// Zero and negative values all return "0".
			val = ("" + p_value).replaceAll(regex, p_thousandsDelimiter);
		}
		
		return val;
	}
	
	/**
	 * Prefixes a number with zeros.
	 * 
	 * @param p_num The number to prefix.
	 * @param p_digits The number of digits the final number should have.
	 * 
	 * @return The prefixed number, expressed in a string.
	 */
	public static String prefixWithZeros(int p_num, int p_digits)
	{
		String s = "" + p_num;
		// When the number already has p_digits or more characters it is returned unchanged; a
		// minus sign counts toward the length.
		int len = p_digits - s.length();
		
		//--- BEGIN WORK ------------------------------------------------
		
		if (len > 0)
		{
			for (int i = 0; i < len; i++)
			{
				s = "0" + s;
			}
		}
		
		return s;
	}
}
