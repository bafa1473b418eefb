package com.lanvenix.facebook;

import android.os.Bundle;

/**
 * Interface used by FacebookPostTask to package up information needed to make a successful post
 * to a user's facebook feed. This allows caller of the task to deal with the data.
 *
 */
public interface FacebookPostProvider {
	/**
	 * used to get Facebook Bundle parameters for the request, which will be sent via POST
	 *
	 * @return Bundle with keys/values to submit using POST request or null
	 */
	public Bundle getFacebookParameters();
	
	/**
	 * Provides a message to post to facebook. This will be included in the params bundle 
	 * unless the params bundle already contains a message parameter. 
	 * 
	 * Return null to prevent a default message from being added.
	 * 
	 * @return default message or null
	 */
	public String getDefaultFacebookMessage();
}
