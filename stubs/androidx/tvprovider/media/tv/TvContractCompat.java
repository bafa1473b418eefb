/* Stand-in for androidx.tvprovider (TV launcher channels), which isn't served: the contract names come from the platform's android.media.tv.TvContract. */
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {
    private TvContractCompat() {
    }

    public static Uri buildWatchNextProgramUri(long watchNextProgramId) {
        return ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, watchNextProgramId);
    }

    public interface PreviewProgramColumns {
        int TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE;
        int TYPE_TV_EPISODE = TvContract.PreviewPrograms.TYPE_TV_EPISODE;
        int TYPE_CLIP = TvContract.PreviewPrograms.TYPE_CLIP;
    }

    public static final class WatchNextPrograms {
        /**
         * CONTENT_URI is read from the platform TvContract, so initializing this class needs API
         * 26 or later. androidx builds the same URI from its own authority and path, so its class
         * also initializes on older releases.
         */
        public static final Uri CONTENT_URI = TvContract.WatchNextPrograms.CONTENT_URI;
        public static final String _ID = TvContract.WatchNextPrograms._ID;
        public static final String COLUMN_TYPE = TvContract.WatchNextPrograms.COLUMN_TYPE;
        public static final String COLUMN_WATCH_NEXT_TYPE = TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE;
        public static final String COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS = TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS;
        public static final String COLUMN_LAST_PLAYBACK_POSITION_MILLIS = TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS;
        public static final String COLUMN_DURATION_MILLIS = TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS;
        public static final String COLUMN_TITLE = TvContract.WatchNextPrograms.COLUMN_TITLE;
        public static final String COLUMN_SHORT_DESCRIPTION = TvContract.WatchNextPrograms.COLUMN_SHORT_DESCRIPTION;
        public static final String COLUMN_INTERNAL_PROVIDER_ID = TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID;
        public static final String COLUMN_CONTENT_ID = TvContract.WatchNextPrograms.COLUMN_CONTENT_ID;
        public static final String COLUMN_POSTER_ART_URI = TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI;
        public static final String COLUMN_INTENT_URI = TvContract.WatchNextPrograms.COLUMN_INTENT_URI;
        public static final String COLUMN_BROWSABLE = TvContract.WatchNextPrograms.COLUMN_BROWSABLE;
        public static final int WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;

        private WatchNextPrograms() {
        }
    }
}
