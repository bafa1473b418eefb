/*
 * The three share channels; SharingActivity receives the type as its enum name string.
 */
package com.valdano.sharing;

public enum ShareType {
	FACEBOOK,
	TWITTER,
	EMAIL;
}
