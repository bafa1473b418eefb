/*
 * Deprecated static facade in which each method forwards directly to the FacebookUtil method of
 * the same name, passing arguments through and returning its result unchanged, so callers get
 * exactly what FacebookUtil gives.
 */
package com.lanvenix.facebook;

import android.content.Context;

import com.facebook.android.Facebook;

@Deprecated
/**
 * Use FacebookUtil instead.
 * 
 * @see FacebookUtil
 * 
 */
public class SessionStore {
	@Deprecated
	public static boolean save(Facebook session, Context context) {
		return FacebookUtil.save(session, context);
	}
	
	@Deprecated
	public static boolean setUsername(String username, Context context) {
		return FacebookUtil.setUsername(username, context);
	}
	
	@Deprecated
	public static String getUsername(Context context) {
		return FacebookUtil.getUsername(context);
	}

	@Deprecated
	public static boolean restore(Facebook session, Context context) {
		return FacebookUtil.restore(session, context);
	}
	
	@Deprecated
	public static boolean clear(Context context) {
		return FacebookUtil.clear(context);
	}
}
