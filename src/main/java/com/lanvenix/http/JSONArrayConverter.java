package com.lanvenix.http;

import org.json.JSONArray;

/**
 * An IDataConverter implementation for json strings.
 * 
 * @see IDataConverter
 */
public final class JSONArrayConverter implements IDataConverter<JSONArray> {

    public static final JSONArrayConverter instance = new JSONArrayConverter();

    private JSONArrayConverter() {
    }

	/**
	 * Converts the data into a JSONArray object
	 * @param data The data to convert
	 * @see org.json.JSONArray
	 */
	public JSONArray convert(final Data data) throws Exception {
		// The text is decoded first with the data's encoding, or utf8 when none is set, so the
		// JSON parser always receives a string and never raw bytes.
		final String result = TextConverter.instance.convert(data);
        return new JSONArray(result);
    }

}
