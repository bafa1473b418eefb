/*
 * Wraps one genre object of the feed and keeps only its title. The constructor throws
 * JSONException when title is absent.
 */
package com.valdano.trutv.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A clip genre of the genres feed; its title narrows a video search.
 */
public class Genre {
	private final String title;

	public Genre(JSONObject jsonObject) throws JSONException {
		this.title = jsonObject.getString("title");
	}

	public String getTitle() {
		return title;
	}
}
