/*
 * Adds a nullable Long time to the inherited key and value; all three are stored exactly as
 * passed.
 */
package com.valdano.android.videoplayer;

import androidx.annotation.Nullable;

public class TimedKeyValueItem extends KeyValueItem {
    @Nullable public Long time;

    public TimedKeyValueItem(@Nullable String key, @Nullable Object value, @Nullable Long time) {
        super(key, value);
        this.time = time;
    }
}
