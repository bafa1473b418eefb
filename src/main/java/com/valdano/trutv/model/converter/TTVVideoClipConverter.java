/*
 * Hands TTVVideoClip to the shared 'entries'-array JSON conversion: the base class walks the array
 * in order and this class turns each element into one clip.
 */
package com.valdano.trutv.model.converter;

import com.valdano.trutv.model.TTVVideoClip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTVVideoClipConverter
 *
 */
public class TTVVideoClipConverter extends TBSItemJsonConverter<TTVVideoClip> {

    /**
     * TBSItemJsonConverter API
     */
    protected TTVVideoClip createObject(JSONObject jsonObject) throws JSONException {
        return new TTVVideoClip(jsonObject);
    }


}
