/*
 * Turns a fetched response into a list of Genre objects: the body is read as one JSON object, its
 * required 'entries' array is walked in order, and each element becomes one Genre, so the list
 * keeps the feed's order and length.
 */
package com.valdano.trutv.model.converter;

import android.util.Log;

import com.valdano.trutv.model.Genre;
import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;
import com.lanvenix.http.JSONObjectConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GenreConverter
 *
 */
public class GenreConverter implements IDataConverter<List<Genre>> {


    public List<Genre> convert(Data data) throws Exception {

        /**
         * Create a Content JSON parser
         */
        JSONObject articleJson = JSONObjectConverter.instance.convert(data);


        /**
         * Get the entries JSON array.
         */
        JSONArray jsonArray = articleJson.getJSONArray("entries");

        /**
         * Construct the content item list
         */
        List<Genre> responseList = new ArrayList<Genre>();

        Log.d("Converter", "JSON array length is " + jsonArray.length());

        JSONObject entriesJson;

        for (int i = 0; i < jsonArray.length(); i++) {

            // getJSONArray and getJSONObject throw JSONException when 'entries' is absent or an
            // element is not an object, so one bad entry fails the whole conversion instead of
            // being skipped.
            entriesJson = jsonArray.getJSONObject(i);

            responseList.add(new Genre(entriesJson));
        }

        return responseList;
    }
}
