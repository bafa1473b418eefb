package com.lanvenix.facebook;

import com.facebook.android.Facebook;

/**
 * base activity class for facebook sdk
 *
 */
public interface FacebookAuthorizationActivity {
	/**
	 * getter for Facebook object instance to use
	 * @return Facebook instance
	 */
	public Facebook getFacebook();
}
