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
 * TBSItemJsonConverter
 * <p/>
 * This converter handles TBSBaseObjects
 * 
 */
public abstract class TBSItemJsonConverter<T extends TBSBaseObject> implements IDataConverter<List<T>> {


    // Constants
    //
    private static final String LOG_TAG = TBSItemJsonConverter.class.toString();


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
         * Get the entries JSON array.
         */
        JSONArray jsonArray = articleJson.optJSONArray("entries");
        if (jsonArray == null) {

            //
            // Log the fact entries could not be found
            //
            Log.w(LOG_TAG, "The 'entries' property is missing from the JSONObject.");

            Iterator<String> iterator = articleJson.keys();

            String propertyName;
            while (iterator.hasNext()) {
                propertyName = iterator.next();
                Log.w(LOG_TAG, "propertyName = " + propertyName);
            }

            return responseList;
        }

        Log.d("Converter", "JSON array length is " + jsonArray.length());

        JSONObject entriesJson;

        for (int i = 0; i < jsonArray.length(); i++) {

            entriesJson = jsonArray.getJSONObject(i);

            responseList.add(createObject(entriesJson));
        }

        return responseList;
    }


    /**
     *
     * @param jsonObject a single item of the 'entries' array
     * @return the TBSBaseObject subclass instance built from the item
     * @throws JSONException
     */
    protected abstract T createObject(JSONObject jsonObject) throws JSONException;
}
