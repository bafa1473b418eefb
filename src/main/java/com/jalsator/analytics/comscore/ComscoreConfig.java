/*
 * Three public string fields, each null until the app assigns it.
 */
package com.jalsator.analytics.comscore;

/**
 * The comScore settings a ComscoreTracker hands to the library on init; unset ones stay null and
 * are skipped.
 */
public class ComscoreConfig
{
	public String appName;
	public String customerC2;
	public String publisherSecret;
}
