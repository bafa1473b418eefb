/*
 * Supplies the per-item step for the shared 'entries'-array JSON conversion, building one TTVShow
 * from each array element.
 */
package com.valdano.trutv.model.converter;

import com.valdano.trutv.model.TTVShow;

import org.json.JSONException;
import org.json.JSONObject;

public class TTVShowConverter extends TBSItemJsonConverter<TTVShow> {

    /**
     * TBSItemJsonConverter API
     */
    protected TTVShow createObject(JSONObject jsonObject) throws JSONException {
        return new TTVShow(jsonObject);
    }


}
