package com.lanvenix.http;

import org.json.JSONObject;

/**
 * An IDataConverter implementation for json strings.
 * 
 * @see IDataConverter
 */
public final class JSONObjectConverter implements IDataConverter<JSONObject> {
    public static final JSONObjectConverter instance = new JSONObjectConverter();

    private JSONObjectConverter() {
    }

	/**
	 * Converts the data into a JSONObject object
	 * @param data The data to convert
	 * @see org.json.JSONObject
	 */
    public JSONObject convert(final Data data) throws Exception {
        // The text is decoded first through TextConverter, so the JSON parser sees the same
        // decoding rules, including the utf8 default when no encoding is given.
        final String result = TextConverter.instance.convert(data);
        return new JSONObject(result);
    }

}
