/*
 * Turns a listing body into DisqusComment objects. The Data overload first parses the body to a
 * JSONObject, then the static overload walks the response array and builds one comment per element
 * with convertPost. convertPost can also be called alone for a single post object.
 */
package com.valdano.disqus;

import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;
import com.lanvenix.http.JSONObjectConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the posts of a Disqus listing ({"code":0,"response":[...]}) in the order given.
 */
public class DisqusMessageConverter implements IDataConverter<List<DisqusComment>> {

	@Override
	public List<DisqusComment> convert(Data data) throws Exception {
		return convert(JSONObjectConverter.instance.convert(data));
	}

	public static List<DisqusComment> convert(JSONObject result) throws JSONException {
		// A missing or non-array response throws JSONException; an empty array gives an empty
		// list.
		JSONArray posts = result.getJSONArray("response");
		List<DisqusComment> comments = new ArrayList<DisqusComment>(posts.length());
		for (int i = 0; i < posts.length(); i++) {
			comments.add(convertPost(posts.getJSONObject(i)));
		}
		return comments;
	}

	/**
	 * One post object, as listed or as answered by posts/create.
	 */
	public static DisqusComment convertPost(JSONObject post) throws JSONException {
		Date date = null;
		try {
			// Disqus gives times in UTC without a zone, e.g. "2012-05-01T18:30:00".
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// A missing createdAt throws a JSONException that propagates, while a present but
			// unparseable value only leaves the date null.
			date = format.parse(post.getString("createdAt"));
		} catch (ParseException e) {
			// left without a date
		}
		// id and author.name are required and throw if absent. The text comes from raw_message,
		// then message, then the empty string optString falls back to.
		return new DisqusComment(post.getString("id"), post.getJSONObject("author").getString("name"),
				post.optString("raw_message", post.optString("message")), date);
	}
}
