/*
 * String constants naming the kinds of deep-link URL that UniversalUrlUtil recognizes.
 */
package com.valdano.trutv.utils;

public class UniversalUrlType
{
	public static final String WEB = "web";
	public static final String EPISODE = "episode";
	public static final String CLIP = "clip";
	public static final String SHOW = "show";
}
