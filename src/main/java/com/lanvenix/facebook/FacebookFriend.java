/*
 * An immutable name and id pair, with a shared comparator for sorting friend lists alphabetically.
 */
package com.lanvenix.facebook;

import java.util.Comparator;

/**
 * A friend from the user's Facebook friend list.
 */
public class FacebookFriend {
	/**
	 * Orders friends by name, ignoring case.
	 */
	public static final Comparator<FacebookFriend> facebookFriendComparator = new Comparator<FacebookFriend>() {
		@Override
		public int compare(FacebookFriend lhs, FacebookFriend rhs) {
			// A null name on either side throws NullPointerException; names equal apart from case
			// compare as 0.
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}
	};

	private final String name;
	private final String id;

	public FacebookFriend(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
