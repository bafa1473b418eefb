package com.jalsator.utils;

import android.content.Context;

import com.jalsator.app.BaseApplication;

/**
 * Provides helpers for injecting dependencies.
 *
 */
public class DependencyUtil
{
	//
	// STATIC METHODS
	//
		
    public static void inject(Context context, Object target) 
    {
        ((BaseApplication)context.getApplicationContext()).setupDependencies(target);
    }
}
