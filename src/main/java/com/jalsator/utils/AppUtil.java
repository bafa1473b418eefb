/*
 * Static helpers that ask the system for the current network state and for this app's package
 * info.
 */
package com.jalsator.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Provides static helpers for connectivity and package information.
 * 
 */
public class AppUtil
{
	//
	// STATIC METHODS
	//
		
	private AppUtil(){}
	
	public static boolean hasInternetConnection(Context p_context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)p_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		
		// With no active network, such as in airplane mode, the manager returns null, which is
		// reported as not connected.
		return (ni == null) ? false : ni.isConnected();
	}
	
	public static PackageInfo getPackageInfo(Context p_context)
	{
		PackageInfo info = null;
		
		try
		{
		    // Any failure here is caught and null is returned, so callers must check for null.
		    info = p_context.getPackageManager().getPackageInfo(p_context.getApplicationContext().getPackageName(), 0);
		}
		catch (Exception e) {};
		
		return info;
	}
}
