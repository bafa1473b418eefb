package com.valdano.trutv.model.converter;

import android.util.Log;

import com.valdano.trutv.model.TBSBaseObject;
import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;
import com.lanvenix.http.JSONObjectConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CollectionItemJsonConverter
 * <p/>
 * This is the superclass for collection item converters. Collection items are read from the 'episode' JSON array
 * inside the 'episodes' object.
 *
 */
public abstract class CollectionItemJsonConverter<T extends TBSBaseObject> implements IDataConverter<List<T>> {


    // Constants
    //
    private static final String LOG_TAG = CollectionItemJsonConverter.class.toString();


    /**
     * IDataConverter API
     */
    public List<T> convert(Data data) throws Exception {

        /**
         * Construct the content item list
         */
        ArrayList<T> responseList = new ArrayList<T>();


        /**
         * Create a Content JSON parser
         */
        JSONObject articleJson = JSONObjectConverter.instance.convert(data);


        /**
         * Get the episode JSON array.
         */
        JSONArray jsonArray = articleJson.getJSONObject("episodes").optJSONArray("episode");
        // A missing "episodes" object throws from getJSONObject, but a missing "episode" array
        // inside it is tolerated and yields an empty list. The warning text names 'entries'
        // although the key looked up here is "episode".
        if (jsonArray == null) {

            //
            // Log the fact the episode array could not be found
            //
            Log.w(LOG_TAG, "The 'entries' property is missing from the JSONObject.");

            // The top-level keys are listed so the log shows what the response held instead.
            Iterator<String> iterator = articleJson.keys();

            String propertyName;
            while (iterator.hasNext()) {
                propertyName = iterator.next();
                Log.w(LOG_TAG, "propertyName = " + propertyName);
            }

            // An empty list, not null, so callers see "no items" rather than a failure.
            return responseList;
        }

        Log.d("Converter", "JSON array length is " + jsonArray.length());

        JSONObject entriesJson;

        // getJSONObject throws JSONException if any element is not an object, which aborts the
        // whole conversion; items already built are discarded.
        for (int i = 0; i < jsonArray.length(); i++) {

            entriesJson = jsonArray.getJSONObject(i);

            // Each subclass decides the concrete model type; the list keeps feed order.
            responseList.add(createObject(entriesJson));
        }

        return responseList;
    }


    /**
     *
     * @param jsonObject a single item of the JSON array
     * @return the TBSBaseObject subclass instance built from the item
     * @throws JSONException
     */
    protected abstract T createObject(JSONObject jsonObject) throws JSONException;
}
