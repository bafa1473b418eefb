/*
 * Reads the app's label, version code and version name from the PackageManager. It caches them in
 * a static instance, so later calls return that same object without asking the system again.
 */
package com.jalsator.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * A container for caching and returning the application's name and version.
 *
 */
public final class AppInfo
{	
	//
	// STATIC PROPERTIES
	//
	
	protected static AppInfo k_INFO;
	
	//
	// PROPERTIES
	//
	
	protected String m_versionName;
	protected String m_name;
	protected int m_versionCode;
	
	//
	// CONSTRUCTOR
	//
	
	private AppInfo(){}
	
	//
	// ACCESSORS
	//
	
	public String name()
	{
		return m_name;
	}
	
	public int versionCode()
	{
		return m_versionCode;
	}

	public String versionName()
	{
		return m_versionName;
	}
	
	//
	// STATIC METHODS
	//
	
	public static AppInfo getInfo(Context p_context)
	{
		AppInfo info;
		
		// If either lookup throws, the exception is swallowed. The new instance is returned with a
		// null name and version name and a version code of 0, but it is not cached, so the next
		// call tries again.
		if (k_INFO == null)
		{
			ApplicationInfo appInfo;
			PackageManager packageMgr = p_context.getPackageManager();
			PackageInfo packageInfo;
		
			info = new AppInfo();
			
			try
			{
				appInfo = packageMgr.getApplicationInfo(p_context.getApplicationInfo().packageName, 0);
				packageInfo = packageMgr.getPackageInfo(p_context.getApplicationInfo().packageName, 0);
				
				info.m_name = packageMgr.getApplicationLabel(appInfo).toString();
				info.m_versionCode = packageInfo.versionCode;		
				info.m_versionName = packageInfo.versionName;
				
				k_INFO = info;
			}
			catch (Exception e) {};
			
		}
		else info = k_INFO;
		
		return info;
	}
}
