/*
 * Hands TTVVideoEpisode to the conversion that reads the 'episode' array inside the 'episodes'
 * object, turning each array element into one episode in feed order.
 */
package com.valdano.trutv.model.converter;

import com.valdano.trutv.model.TTVVideoEpisode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTVVideoEpisodeConverter
 *
 */
public class TTVVideoEpisodeConverter extends CollectionItemJsonConverter<TTVVideoEpisode> {

    /**
     * CollectionItemJsonConverter API
     */
    protected TTVVideoEpisode createObject(JSONObject jsonObject) throws JSONException {
        return new TTVVideoEpisode(jsonObject);
    }


}
