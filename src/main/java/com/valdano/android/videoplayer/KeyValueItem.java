/*
 * Pairs an optional string key with an optional value of any type, both held in public mutable
 * fields.
 */
package com.valdano.android.videoplayer;

import androidx.annotation.Nullable;

public class KeyValueItem {
    @Nullable public String key;
    @Nullable public Object value;

    public KeyValueItem(@Nullable String key, @Nullable Object value) {
        this.key = key;
        this.value = value;
    }
}
