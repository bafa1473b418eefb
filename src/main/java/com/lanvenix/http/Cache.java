/*
 * Caches HTTP response bodies on the device. A SQLite database with the tables cache and locks
 * holds each URL's metadata and expiry, and the body bytes sit in a private app file named after
 * the row id plus ".cache". cacheDataForUrl writes or refreshes the row, streams the body into
 * that file, records its size, and then starts the single background purge thread if it is not
 * running yet. That thread removes expired, unpinned entries once a minute. Readers go through
 * getHandleForUrl, which turns the row into a CacheHandle, and pins in locks both block purging
 * and let getDataForUrl return expired data.
 */
package com.lanvenix.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * utility class for caching http request data
 * <p>
 * This class should not be used in the UI thread.
 */
public class Cache {
    private static final String LOG_TAG = "Cache";
    /**
     * The number of expired rows removed in one purge pass, used in the SQL LIMIT clause. It is a
     * string because it is concatenated into the query. With the one-minute sleep between passes,
     * at most 20 entries are purged per minute.
     */
    private static final String ROWS_PER_PURGE_ITERATION = "20";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. cacheDataForUrl uses it when the caller passes an
     * interval of 0.
     */
    private static final long DEFAULT_EXPIRATION_INTERVAL = 86400000; // 24 hrs

    /**
     * Static, so it is shared by every Cache instance in the process. It is set once and never
     * reset, because the purge loop never ends.
     */
    private static Thread purgeThread = null;

    private Context context;
    /**
     * getInstance increments the shared helper's reference count, so each Cache owns exactly one
     * count. Methods that touch the database need this field to be non-null, so they must run
     * before close.
     */
    private CacheDBHelper helper;

    public Cache(Context context) {
        this.context = context;
        this.helper = CacheDBHelper.getInstance(context);
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the reference if the caller never called close. After an explicit close the
        // field is null, so this does nothing.
        close();
        super.finalize();
    }

    /**
     * close the database connection
     */
    public void close() {
        // Nulling the field after the first call keeps a second close, or the later finalize, from
        // taking another count away from the shared helper.
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * Logs every row of both tables at info level as one block. An SQL error in either query is
     * logged, and the method returns without printing anything.
     */
    void printContents() {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = null;
        SQLiteDatabase db;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query("cache", new String[]{
                    "id", "url", "timestamp", "content_type", "encoding",
                    "expires", "size"
            }, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    builder.append("\t{");
                    builder.append("\t\tid: " + cursor.getLong(0) + "\n");
                    builder.append("\t\turl: " + cursor.getString(1) + "\n");
                    builder.append("\t\ttimestamp: " + cursor.getLong(2) + "\n");
                    builder.append("\t\tcontent_type: " + cursor.getString(3) + "\n");
                    builder.append("\t\tencoding: " + cursor.getString(4) + "\n");
                    builder.append("\t\texpires: " + cursor.getLong(5) + "\n");
                    builder.append("\t\tsize: " + cursor.getLong(6) + "\n");
                    builder.append("\t}\n");
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Got a throwable while dumping cache", e);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reset so that, if the next query throws, the finally block does not close the already
        // closed cursor from the first query a second time.
        cursor = null;
        try {
            cursor = db.query("locks", new String[]{
                    "url", "lock_id"
            }, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    builder.append("\t{");
                    builder.append("\t\turl: " + cursor.getString(0) + "\n");
                    builder.append("\t\tlock_id: " + cursor.getString(1) + "\n");
                    builder.append("\t}\n");
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Got a throwable while dumping cache", e);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        // The builder is empty only when both tables have no rows.
        if (builder.length() > 0) {
            Log.i(LOG_TAG, builder.toString());
        } else {
            Log.i(LOG_TAG, "Cache is empty");
        }
    }

    /**
     * @return positive database row id if a cache entry exists
     */
    private long getRowIdForUrl(String url, boolean includeExpired) {
        Cursor cursor = null;
        long rowId = 0;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("cache", new String[]{
                    "id", "expires"
            }, "url = ?", new String[]{url}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long expires = cursor.getLong(1);
                // A never-expiring entry stores Long.MAX_VALUE, so it always passes this test.
                if (includeExpired || expires >= System.currentTimeMillis()) {
                    rowId = cursor.getLong(0);
                }
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Unexpected sql error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowId;
    }

    /**
     * Fetches the data and adds it to the cache with the provided expiration interval.
     * A negative value of expireIntervalInMs means never expire.
     * A value of 0 means to use the cache's default expiration time.
     * <p>
     * This data provided by Data is assumed to be raw bytes. This method is not
     * responsible for de-gzipping the data stream.
     */
    public void cacheDataForUrl(Data data, String url, long expireIntervalInMs) {
        // For example, with now = 1,000: an interval of 0 gives 86,401,000, an interval of 5,000
        // gives 6,000, and -1 gives Long.MAX_VALUE.
        long expires;
        if (expireIntervalInMs == 0) {
            expires = System.currentTimeMillis() + DEFAULT_EXPIRATION_INTERVAL;
        } else if (expireIntervalInMs > 0) {
            expires = System.currentTimeMillis() + expireIntervalInMs;
        } else {
            expires = Long.MAX_VALUE;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        // The size stays 0 until the body has been fully written. The row is written first because
        // its id names the body file.
        values.put("size", 0);
        values.put("expires", expires);
        values.put("timestamp", data.getTimestamp());
        values.put("encoding", data.getEncoding());
        values.put("content_type", data.getContentType());

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Unable to get writable database", e);
            return;
        }

        long rowId = 0;
        try {
            // When the URL already has a row, the unique index url_idx makes this insert throw a
            // constraint exception. The catch then finds that row, expired or not, and overwrites
            // its columns in place, so the id and the file name stay the same.
            rowId = db.insertOrThrow("cache", null, values);
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "Inserted row " + rowId);
            }
        } catch (SQLException e) {
            if (e instanceof SQLiteConstraintException) {
                rowId = getRowIdForUrl(url, true);
                // If the lookup returns 0, for example after an SQL error, rowId stays 0: no file
                // is written, but the purge is still started.
                if (rowId > 0) {
                    int count = db.update("cache", values, "id = ?", new String[]{
                            rowId + ""
                    });
                    if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                        Log.d(LOG_TAG, "Updated " + count + " rows");
                    }
                }
            } else {
                Log.e(LOG_TAG, "Unexpected sql exception adding to cache", e);
                // unable to write to cache
                return;
            }
        }

        if (rowId > 0) {
            byte[] buffer = new byte[4096];
            int fileSize = 0;
            boolean complete = false;
            InputStream ios = null;
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any earlier file for this row, so refreshing an existing
                // URL discards its old body.
                fos = context.openFileOutput(rowId + ".cache",
                        Context.MODE_PRIVATE);
                ios = data.getInputStream();

                // The loop ends when read returns -1; on an IO error the partial file and its row
                // are removed.
                for (int count = ios.read(buffer); count >= 0; count = ios.read(buffer)) {
                    // Counts the bytes actually read. This total becomes the row's size once the
                    // copy completes.
                    fileSize += count;
                    fos.write(buffer, 0, count);
                }
                complete = true;
            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, "Unable to write binary data", e);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Unable to write binary data", e);
            } finally {
                // Both streams are closed on success and on failure, before the file is deleted or
                // its size recorded.
                Data.closeStream(ios);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            // On failure the row is deleted together with the partial file. This also drops an
            // existing entry that was being refreshed, so the URL is left uncached.
            if (!complete) {
                context.deleteFile(rowId + ".cache");
                db.delete("cache", "id = ?", new String[]{rowId + ""});
            } else {
                // The same ContentValues is reused. Clearing it first means only the size column
                // is updated.
                values.clear();
                values.put("size", fileSize);
                db.update("cache", values, "id = ?", new String[]{
                        rowId + ""
                });
            }
        }

        // Reached whenever a row was inserted or the insert threw a constraint error. It is
        // skipped only on the two early returns.
        purgeCache();
    }

    /**
     * Removes every pin for the URL, whatever its pin id, and then the body file and the row.
     * Expired rows are included, so the entry goes even if it already expired.
     */
    public void clearCacheForUrl(String url) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            int count = db.delete("locks", "url = ?", new String[]{url});
            if (Log.isLoggable("Cache", Log.DEBUG)) {
                Log.d("Cache", "Removed " + count + " locks");
            }

            long rowId = getRowIdForUrl(url, true);
            if (rowId > 0) {
                context.deleteFile(rowId + ".cache");
                count = db.delete("cache", "id = ?", new String[]{rowId + ""});
                if (Log.isLoggable("Cache", Log.DEBUG)) {
                    Log.d("Cache", "Deleted " + count + " rows");
                }
            }
        } catch (SQLException e) {
            Log.e("Cache", "Unexpected sql error clearing cache", e);
        }
    }

    void clearCacheForUrlIfOlderThan(String url, long time) {
        Cursor cursor = null;
        long rowId = 0;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Only a row whose stored timestamp is strictly below time matches. For example,
            // timestamp 100 with time 200 is removed, but with time 100 it is kept.
            cursor = db.query("cache", new String[]{"id"}, "url = ? AND timestamp < ?",
                    new String[]{url, "" + time}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowId = cursor.getLong(0);
            }

            // The URL's pins are removed only when a matching row was found, unlike
            // clearCacheForUrl, which always removes them.
            if (rowId > 0) {
                int count = db.delete("locks", "url = ?", new String[]{url});
                if (Log.isLoggable("Cache", Log.DEBUG)) {
                    Log.d("Cache", "Removed " + count + " locks");
                }
                context.deleteFile(rowId + ".cache");
                count = db.delete("cache", "id = ?", new String[]{rowId + ""});
                if (Log.isLoggable("Cache", Log.DEBUG)) {
                    Log.d("Cache", "Deleted " + count + " rows");
                }
            }
        } catch (SQLException e) {
            Log.e("Cache", "Unexpected sql error clearing cache", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return the cached data for a given url, allowing stale data while offline.
     * Shorthand for getDataForUrl(url, true).
     */
    public Data getDataForUrl(String url) {
        // Passing true means an expired entry is still returned while the device is offline.
        return getDataForUrl(url, true);
    }

    /**
     * @return the cached data for a given url, or null if there is none or it is
     * expired. Expired data is still returned if the url is pinned, or if the
     * network is unavailable and allowStaleReturnData is true.
     */
    public Data getDataForUrl(String url, boolean allowStaleReturnData) {
        CacheHandle handle = getHandleForUrl(url);
        // && binds tighter than ||, so null comes back when there is no handle, or when the entry
        // is expired, the device is online or stale data is refused, and the URL is not pinned.
        // For example, an expired, offline entry with allowStaleReturnData true is returned, and
        // so is an expired, online, pinned one.
        if (handle == null || handle.isExpired() && (HttpUtil.isConnected(context) || !allowStaleReturnData) && !isUrlPinned(url)) {
            return null;
        }

        // loadData itself returns null when the body file cannot be opened, even though the row
        // exists.
        return handle.loadData();
    }

    /**
     * @return the cache handle for a url, or null if there is no entry
     */
    CacheHandle getHandleForUrl(String url) {
        CacheHandle handle = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The column order id, timestamp, content_type, encoding, expires must match the
            // indexes that CacheHandle's constructor reads. The handle copies the values before
            // finally closes the cursor.
            cursor = db.query("cache",
                    new String[]{
                            "id", "timestamp", "content_type", "encoding", "expires"
                    },
                    "url = ?",
                    new String[]{url}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                handle = new CacheHandle(cursor, url, context);
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Unexpected sql fetching cache handle", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return handle;
    }


    /**
     * @return true if url cache is not expired and an input stream can be created
     */
    boolean isUrlCached(String url) {
        CacheHandle handle = getHandleForUrl(url);
        // Requires an unexpired row and a body file that can be opened. containsCacheForUrl below
        // only checks that a row exists, expired or not.
        return handle != null && !handle.isExpired() && handle.isPresent();
    }


    boolean containsCacheForUrl(String url) {
        CacheHandle handle = getHandleForUrl(url);
        return handle != null;
    }

    /**
     * @return true if url is pinned
     */
    boolean isUrlPinned(String url) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // A pin under any pin id counts. An SQL error is logged and treated as not pinned.
            cursor = db.query("locks", new String[]{"url"}, "url = ?", new String[]{url}, null, null, null);
            return cursor.moveToFirst();

        } catch (SQLException e) {
            Log.e("Cache", "Unexpected sql error unlocking URL", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * pin a url
     *
     * @param pinId use any string that is unique to the caller, e.g. the pin
     *              calling class.
     */
    public void pinUrl(String url, String pinId) {
        // The locks primary key (url, lock_id) turns a repeated pair into a constraint error,
        // which is logged at debug and ignored, so pinning twice has no further effect. Different
        // pinIds for one URL make separate rows, and the URL stays pinned until each of them is
        // removed. No cache row is needed to pin a URL.
        if (url == null || pinId == null) {
            throw new IllegalArgumentException("url and/or pinId is null");
        }

        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("lock_id", pinId);


        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.insertOrThrow("locks", null, values);
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "Inserted lock [" + url + ", " + pinId + "]");
            }
        } catch (SQLException e) {
            if (e instanceof SQLiteConstraintException) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "Duplicate lock [" + url + ", " + pinId + "]");
                }
            } else {
                Log.e(LOG_TAG, "Unable to insert lock [" + url + ", " + pinId + "]");
            }
        }
    }


    /**
     * unpin a url
     *
     * @param pinId use any string that is unique to the caller, e.g. the pin
     *              calling class
     */
    public void unpinUrl(String url, String pinId) {
        if (url == null || pinId == null) {
            throw new IllegalArgumentException("url and/or pinId is null");
        }

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Only the row for this exact URL and pinId is removed, so pins held under other ids
            // keep the URL pinned.
            int count = db.delete("locks", "url = ? AND lock_id = ?",
                    new String[]{url, pinId});
            if (Log.isLoggable("Cache", Log.DEBUG)) {
                Log.d("Cache", "Removed " + count + " locks for [" + url + ", " + pinId + "]");
            }
        } catch (SQLException e) {
            Log.e("Cache", "Unexpected sql error unlocking URL", e);
        }
    }

    public void unpinAllUrls(String pinId) {
        if (pinId == null) {
            throw new IllegalArgumentException("pinId is null");
        }

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Removes this pinId's pins across all URLs and leaves pins held by other ids alone.
            int count = db.delete("locks", "lock_id = ?", new String[]{pinId});
            if (Log.isLoggable("Cache", Log.DEBUG)) {
                Log.d("Cache", "Removed " + count + " locks for [" + pinId + "]");
            }
        } catch (SQLException e) {
            Log.e("Cache", "Unexpected sql error unlocking URL", e);
        }
    }


    /**
     * clears all cache and locks
     */
    void clearAllCache() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Both tables are emptied first. Any file in the app's private files directory ending
            // in ".cache" is then deleted, whether or not a row referred to it. If either delete
            // throws, the files are left in place.
            int count = db.delete("locks", null, null);
            if (Log.isLoggable("Cache", Log.DEBUG)) {
                Log.d("Cache", "Removed " + count + " locks");
            }
            count = db.delete("cache", null, null);
            if (Log.isLoggable("Cache", Log.DEBUG)) {
                Log.d("Cache", "Removed " + count + " cached urls");
            }

            count = 0;
            String[] toRemove = context.fileList();
            for (int i = toRemove.length - 1; i >= 0; i--) {
                String filename = toRemove[i];
                if (filename.endsWith(".cache")) {
                    context.deleteFile(filename);
                    count++;
                }
            }
            if (Log.isLoggable("Cache", Log.DEBUG)) {
                Log.d("Cache", "Removed " + count + " cached responses");
            }
        } catch (SQLException e) {
            Log.e("Cache", "Unexpected sql error clearing the cache", e);
        }
    }

    /**
     * The cache is cleaned in a background thread
     */
    public void purgeCache() {
        // This check is not synchronized. createPurgeThread checks again under the class lock, so
        // callers racing here still start only one thread.
        if (purgeThread == null) {
            createPurgeThread(context);
        }
    }

    private static synchronized void createPurgeThread(Context context) {
        if (purgeThread == null) {
            purgeThread = new Thread(new PurgeRunnable(context),
                    "PurgeCacheThread");
            // As a daemon, this endless thread does not keep the process alive on its own.
            purgeThread.setDaemon(true);
            purgeThread.start();
        }
    }

    /**
     * Purging is skipped entirely while offline. Expired entries therefore survive and can still
     * be served as stale data by getDataForUrl.
     */
    private void purgeExpiredData() {

        // only perform purge if connected
        if (HttpUtil.isConnected(context)) {
            Cursor cursor = null;
            int purgeCount = 0;
            try {
                SQLiteDatabase db = helper.getWritableDatabase();

                // find any expired items

                long now = System.currentTimeMillis();
                // The current time is concatenated in as a literal. NOT EXISTS excludes any URL
                // with a pin, and Long.MAX_VALUE entries never compare below now, so
                // never-expiring entries are not selected.
                cursor = db.rawQuery(
                        "SELECT id, expires "
                                + "FROM\tcache "
                                + "WHERE \texpires IS NOT NULL "
                                + "AND    expires > 0 "
                                + "AND\texpires < " + now
                                + " AND NOT EXISTS ("
                                + "\tSELECT \t1 "
                                + "\tFROM \tlocks "
                                + "\tWHERE \tlocks.url = cache.url) LIMIT "
                                + ROWS_PER_PURGE_ITERATION, null);
                // The early return still passes through finally, which closes the cursor.
                if (cursor.getCount() == 0) {
                    return;
                }

                cursor.moveToFirst();

                do {
                    long rowId = cursor.getLong(0);
                    long expires = cursor.getLong(1);
                    // make sure that the item is still expired
                    if (expires < now) {
                        // The body file is deleted before its row.
                        context.deleteFile(rowId + ".cache");
                        db.delete("cache", "id = ?", new String[]{rowId + ""});
                        purgeCount++;
                    }
                } while (cursor.moveToNext());
            } catch (SQLException e) {
                Log.e("Cache", "Unexpected sql error purging the cache", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (purgeCount > 0) {
                    Log.d("Cache", "Purged expired cache items.");
                }
            }
        }
    }

    /**
     * thread safe, reference counted database helper
     */
    private static final class CacheDBHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade, which runs runStatements from
         * the old version + 1 up to this one. A new version therefore needs a matching case in
         * runStatements.
         */
        private final static int DB_VERSION = 4;
        private final static String DB_NAME = "cache";

        /**
         * A process-wide singleton. It is built with the application context, so it does not hold
         * on to the caller's context.
         */
        private static CacheDBHelper cacheDBHelper;

        /**
         * The number of getInstance calls not yet matched by close. It is guarded by the class
         * lock.
         */
        private int referenceCount = 0;

        private CacheDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);

            Log.d("Cache", "Created DB Helper");
        }

        /**
         * Each Cache constructor calls this once, and every call adds one reference, including the
         * first.
         */
        public static synchronized CacheDBHelper getInstance(Context context) {
            if (cacheDBHelper == null) {
                cacheDBHelper = new CacheDBHelper(context.getApplicationContext());
            }
            cacheDBHelper.referenceCount++;
            if (cacheDBHelper.referenceCount == 1) {
                Log.d("Cache", "Opened database");
            }
            return cacheDBHelper;
        }

        @Override
        public void close() {
            // Uses the same class lock as the static synchronized getInstance, so the count
            // changes atomically. The count never drops below 0. The underlying database closes
            // when the count reaches 0, and the singleton stays in place to reopen it on the next
            // database access.
            synchronized (CacheDBHelper.class) {
                if (referenceCount > 0) {
                    referenceCount--;
                }
                if (referenceCount == 0) {
                    Log.d("Cache", "Closed database");
                    super.close();
                }
            }
        }

        /**
         * Applies the schema steps for each version in the inclusive range, in order. For example,
         * an upgrade from 2 to 4 runs cases 3 and 4, which add the encoding and content_type
         * columns.
         */
        private void runStatements(SQLiteDatabase db, int fromVersion, int toVersion) {
            for (int version = fromVersion; version <= toVersion; version++) {
                switch (version) {
                    case 1:
                        // version 1
                        db
                                .execSQL("CREATE TABLE cache (id INTEGER PRIMARY KEY, url TEXT NOT NULL, size INTEGER NOT NULL, expires INTEGER NOT NULL)");
                        db.execSQL("CREATE INDEX expires_idx ON cache "
                                + "(expires)");
                        db.execSQL("CREATE UNIQUE INDEX url_idx ON cache "
                                + "(url)");

                        db
                                .execSQL("CREATE TABLE locks (url TEXT NOT NULL, lock_id TEXT NOT NULL, PRIMARY KEY (url, lock_id))");
                        db.execSQL("CREATE INDEX lock_id_idx ON locks "
                                + "(lock_id)");
                        break;
                    case 2:
                        db
                                .execSQL("ALTER TABLE cache ADD COLUMN timestamp INTEGER NOT NULL DEFAULT 0");
                        break;
                    case 3:
                        db.execSQL("ALTER TABLE cache ADD COLUMN encoding TEXT");
                        break;
                    case 4:
                        db.execSQL("ALTER TABLE cache ADD COLUMN content_type TEXT");
                        break;
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh install runs every step from 1 to DB_VERSION, so it ends with the same
            // schema as an upgraded database.
            runStatements(db, 1, DB_VERSION);
            Log.d("Cache", "created new database");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            runStatements(db, oldVersion + 1, newVersion);

            Log.d("Cache", "upgraded database");
        }
    }

    /**
     * Runnable that loops and handles purging the cache. Uses a separate cache
     * instance
     */
    static final class PurgeRunnable implements Runnable {
        private Context context;

        /**
         * 1000 × 60 = 60,000 ms, so one pass runs per minute.
         */
        private final static long sleepTime = 1000L * 60L;

        public PurgeRunnable(Context context) {
            // The application context is held because this runnable lives as long as the process.
            this.context = context.getApplicationContext();
        }

        public void run() {
            // The loop never exits. An interrupt during the sleep is swallowed, so it does not
            // stop the thread.
            while (true) {
                Cache myCache = null;
                try {
                    // a fresh cache is opened for each pass since the thread
                    // is long lived
                    myCache = new Cache(context);

                    // perform the purge
                    myCache.purgeExpiredData();

                } finally {
                    // Closing after each pass hands back this pass's helper reference. If no other
                    // Cache holds one, the database stays closed during the sleep.
                    if (myCache != null) {
                        myCache.close();
                    }
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

}
