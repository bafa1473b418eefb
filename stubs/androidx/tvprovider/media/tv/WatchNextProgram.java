/* Stand-in for androidx.tvprovider (TV launcher channels), which isn't served: the contract names come from the platform's android.media.tv.TvContract. */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.tvprovider.media.tv.TvContractCompat.WatchNextPrograms;

/** A row of the launcher's Watch Next list: the values it holds, by column. */
public final class WatchNextProgram {
    private static final long INVALID_ID = -1;

    private final ContentValues mValues;

    private WatchNextProgram(Builder builder) {
        mValues = new ContentValues(builder.mValues);
    }

    public long getId() {
        Long id = mValues.getAsLong(WatchNextPrograms._ID);
        return id == null ? INVALID_ID : id;
    }

    public boolean isBrowsable() {
        Integer browsable = mValues.getAsInteger(WatchNextPrograms.COLUMN_BROWSABLE);
        return browsable == null || browsable == 1;
    }

    /** The values to write; the id and the provider-owned browsable flag are left out. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues(mValues);
        values.remove(WatchNextPrograms._ID);
        values.remove(WatchNextPrograms.COLUMN_BROWSABLE);
        return values;
    }

    /**
     * Copies every integer, string and null column by its own name and skips float and blob
     * columns, whereas the library's reader looks up its known columns by name and takes the
     * provider data blob too.
     */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        Builder builder = new Builder();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    builder.mValues.put(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    builder.mValues.put(column, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    builder.mValues.putNull(column);
                    break;
                default:
                    break;
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return "WatchNextProgram{" + mValues + "}";
    }

    public static final class Builder {
        private final ContentValues mValues;

        public Builder() {
            mValues = new ContentValues();
        }

        public Builder(WatchNextProgram other) {
            mValues = new ContentValues(other.mValues);
        }

        public Builder setType(int type) {
            mValues.put(WatchNextPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setWatchNextType(int watchNextType) {
            mValues.put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long time) {
            mValues.put(WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, time);
            return this;
        }

        public Builder setLastPlaybackPositionMillis(int position) {
            mValues.put(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position);
            return this;
        }

        public Builder setDurationMillis(int duration) {
            mValues.put(WatchNextPrograms.COLUMN_DURATION_MILLIS, duration);
            return this;
        }

        public Builder setTitle(String title) {
            mValues.put(WatchNextPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mValues.put(WatchNextPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setInternalProviderId(String id) {
            mValues.put(WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public Builder setContentId(String id) {
            mValues.put(WatchNextPrograms.COLUMN_CONTENT_ID, id);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            mValues.put(WatchNextPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            mValues.put(WatchNextPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(this);
        }
    }
}
