/*
 * Reads values from React Native maps and arrays without throwing, falling back to a default or
 * null when the lookup fails.
 */
package com.valdano.origin.video_block.helpers

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

/**
 * A missing key, a wrong type or a null value all yield default, which is the empty string unless
 * given.
 */
fun ReadableMap.getStringOrDefault(key: String, default: String = ""): String {
    return try {
        getString(key) ?: default
    } catch (_: Exception) {
        default
    }
}

fun ReadableMap.getMapOrNull(key: String): ReadableMap? {
    return try {
        getMap(key)
    } catch (_: Exception) {
        null
    }
}

fun ReadableArray.getMapOrNull(index: Int): ReadableMap? {
    return try {
        getMap(index)
    } catch (_: Exception) {
        null
    }
}
