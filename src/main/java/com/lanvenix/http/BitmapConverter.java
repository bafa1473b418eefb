/*
 * Decodes response data into a Bitmap with BitmapFactory, passing an optional Rect as the padding
 * argument along with optional decode options. The stream is closed afterward.
 */
package com.lanvenix.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapConverter implements IDataConverter<Bitmap> {

    /**
     * Shared instance with no rect and no options.
     */
    public static final BitmapConverter instance = new BitmapConverter();

    private Rect rect;
    private BitmapFactory.Options options;

    public BitmapConverter() {
        this(null, null);
    }

    public BitmapConverter(Rect _rect, BitmapFactory.Options _options) {
        rect = _rect;
        options = _options;
    }

    public Bitmap convert(Data data) throws Exception {
        Bitmap result = null;
        InputStream in = null;
        try {
            in = data.getInputStream();
            result = BitmapFactory.decodeStream(data.getInputStream(), rect, options);
            // A null bitmap is an error unless inJustDecodeBounds is set, because in that mode
            // decoding only fills the options with the dimensions and returns null.
            if (result == null) {
                if ((options == null) || !options.inJustDecodeBounds) {
                    throw new IOException("Unable to decode bitmap from input stream.");
                }
            }

        } finally {
            Data.closeStream(in);
        }

        return result;
    }
}
