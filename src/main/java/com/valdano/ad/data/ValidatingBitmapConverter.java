package com.valdano.ad.data;

import android.graphics.Bitmap;

import com.lanvenix.http.BitmapConverter;
import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;

/**
 * Validates downloaded data by decoding it into a Bitmap, which is then
 * recycled right away; only the success of the decode is reported.
 */
public final class ValidatingBitmapConverter implements IDataConverter<Boolean> {
    @Override
    public Boolean convert(Data data) throws Exception {
        final BitmapConverter bitmapConverter = new BitmapConverter();
        final Bitmap successfullyConvertedBitmap = bitmapConverter.convert(data);
        // Recycling frees the pixels at once, since only whether decoding worked is needed.
        successfullyConvertedBitmap.recycle();
        return true;
    }

    public final static ValidatingBitmapConverter instance = new ValidatingBitmapConverter();
};
