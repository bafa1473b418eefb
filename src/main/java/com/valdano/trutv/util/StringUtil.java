package com.valdano.trutv.util;

/**
 * Utility for manipulating strings in the user interface.
 */
public class StringUtil {

	private static final String NON_THIN = "[^iIl1\\.,']";

	/**
	 * Thin characters (i, I, l, 1, period, comma, apostrophe) count as half width. Because of
	 * operator precedence only the thin count is halved and subtracted from the full length, e.g.
	 * "ill" gives 3 - 0/2 = 3.
	 */
	private static int textWidth(String str) {
		return (str.length() - str.replaceAll(NON_THIN, "").length() / 2);
	}

	/**
	 * Abbreviates a string by determining a pixel boundary "maxWidth" and replacing the last few characters with
	 * an ellipsis if the length of the input string is greater than the pixel boundary. Uses string length as an 
	 * (inaccurate) measure of pixel width.
	 * 
	 * @param input		The string to be abbreviated
	 * @param maxWidth	An artistic measure of how many characters fit within a pixel width boundary in a view.
	 */
	public static String ellipsize(String input, int maxWidth) {
		String ellip = "...";
		int width = textWidth(input);
		if (width <= maxWidth) {
			return input;
		} else {
			// Just a heuristic, but seems to work
			int index = input.lastIndexOf(' ', maxWidth - ellip.length());
			if (index == -1) {
				// With no space in range the text is cut hard; a maxWidth below 3 gives a negative
				// end index and throws.
				return input.substring(0, maxWidth - ellip.length()) + ellip;
			} else {
				int prevIndex = index;
				do {
					prevIndex = index;
					index = input.indexOf(' ', index + 1);
					if (index == -1) {
						index = input.length();
					}
				} while (textWidth(input.substring(0, index) + ellip) < maxWidth);
				return input.substring(0, prevIndex) + ellip;
			}
		}
	}
}
