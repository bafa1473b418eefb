package com.lanvenix.http;

import android.content.Context;
import android.database.Cursor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Class representing a cache handle result
 */
class CacheHandle {
    private long rowId;
    private long timestamp;
    private String contentType;
    private String encoding;

    private long expires;
    private String url;
    private Context context;

    CacheHandle(Cursor cursor, String url, Context context) {
        this.rowId = cursor.getLong(0);
        this.timestamp = cursor.getLong(1);
        this.contentType = cursor.getString(2);
        this.encoding = cursor.getString(3);
        this.expires = cursor.getLong(4);

        // if expires is zero treat as never expiring
        if (this.expires == 0) {
            this.expires = Long.MAX_VALUE;
        }

        this.url = url;
        this.context = context;
    }

    /**
     * @return the cached data, or null if the cached file is not present
     */
    Data loadData() {
        // Returns null when the body file is missing, such as when the write failed or the file
        // was removed.
        return isPresent() ? new Data(url, context, rowId + ".cache", contentType, encoding, timestamp, true) : null;
    }

    /**
     * @return true if cached data is readable
     */
    boolean isPresent() {
        // if zero id then the data should be considered as
        // not present
        if (rowId > 0) {
            FileInputStream in = null;
            try {
                in = context.openFileInput(rowId + ".cache");
                return true;
            } catch (FileNotFoundException e) {
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        } else {
            return false;
        }
    }

    boolean isExpired() {
        return expires < System.currentTimeMillis();
    }
}
