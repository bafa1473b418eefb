/*
 * Stand-in for the TV launcher's system provider (android.media.tv, the Watch Next programs
 * table), which only a TV device has: an in-memory table that inserts, queries (with a
 * projection), updates and deletes Watch Next rows by id. A run registers it under
 * TvContract.AUTHORITY.
 */
package com.valdano.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WatchNextProviderStandIn extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private static boolean isTable(Uri uri) {
        return uri.getPathSegments().size() == 1 && TvContract.WatchNextPrograms.CONTENT_URI.getPath().equals(uri.getPath());
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!isTable(uri)) {
            return null;
        }
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put(TvContract.WatchNextPrograms._ID, id);
        if (!row.containsKey(TvContract.WatchNextPrograms.COLUMN_BROWSABLE)) {
            row.put(TvContract.WatchNextPrograms.COLUMN_BROWSABLE, 1);
        }
        rows.put(id, row);
        return ContentUris.withAppendedId(TvContract.WatchNextPrograms.CONTENT_URI, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<ContentValues> result = new ArrayList<>();
        if (isTable(uri)) {
            result.addAll(rows.values());
        } else if (rows.containsKey(ContentUris.parseId(uri))) {
            result.add(rows.get(ContentUris.parseId(uri)));
        }
        String[] columns = projection;
        if (columns == null) {
            java.util.TreeSet<String> all = new java.util.TreeSet<>();
            for (ContentValues row : result) all.addAll(row.keySet());
            columns = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : result) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (isTable(uri)) {
            return 0;
        }
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        for (String key : values.keySet()) {
            if (!TvContract.WatchNextPrograms._ID.equals(key)) {
                row.putObject(key, values.get(key));
            }
        }
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isTable(uri)) {
            return 0;
        }
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return isTable(uri) ? TvContract.WatchNextPrograms.CONTENT_TYPE : TvContract.WatchNextPrograms.CONTENT_ITEM_TYPE;
    }
}
