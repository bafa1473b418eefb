/*
 * Fixed FacebookPostProvider returning the message and bundle given at construction; the
 * one-argument constructor leaves the bundle null, which FacebookPostTask replaces with an empty
 * Bundle.
 */
package com.lanvenix.facebook;

import android.os.Bundle;

public class SimpleFacebookPostProvider implements FacebookPostProvider {
	private String defaultMessage;
	private Bundle bundle;

	public SimpleFacebookPostProvider(String defaultMessage) {
		this(defaultMessage, null);
	}
	
	public SimpleFacebookPostProvider(String defaultMessage, Bundle bundle) {
		this.defaultMessage = defaultMessage;
		this.bundle = bundle;
	}

	@Override
	public Bundle getFacebookParameters() {
		// The same instance is returned each time, so keys FacebookPostTask adds to it remain for
		// later posts.
		return bundle;
	}

	@Override
	public String getDefaultFacebookMessage() {
		return defaultMessage;
	}

}
