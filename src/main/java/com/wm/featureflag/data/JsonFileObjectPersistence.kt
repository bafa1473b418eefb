/*
 * Stores objects as JSON files in the app's private files directory, one file per key, using a
 * Moshi adapter for the given class. Errors on save or load are logged, not thrown; load yields
 * null on failure or a missing file.
 */
package com.wm.featureflag.data

import android.content.Context
import com.squareup.moshi.Moshi
import java.io.File
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber

internal class JsonFileObjectPersistence(
    private val context: Context,
    private val moshi: Moshi
) : ObjectPersistence {

    override fun <T : Any> saveObject(uniqueKey: String, data: T, type: Class<T>) {
        try {
            // MODE_PRIVATE replaces any existing file under the same key.
            context.openFileOutput(uniqueKey, Context.MODE_PRIVATE).use {
                it.sink().buffer().use { sink -> moshi.adapter(type).toJson(sink, data) }
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to save file named $uniqueKey")
        }
    }

    override fun <T> loadObject(uniqueKey: String, type: Class<T>): T? {
        return try {
            val savedConfigurationFile = "${context.filesDir}/$uniqueKey"
            // Returns null early only when the file is absent and filesDir is non-null; otherwise
            // openFileInput runs, and its failure lands in the catch.
            if (!(File(savedConfigurationFile).exists()) && context.filesDir != null) {
                Timber.i("No file found with name: $savedConfigurationFile")
                null
            } else {
                context.openFileInput(uniqueKey).use {
                    it.source().buffer().use { source ->
                        moshi.adapter(type).fromJson(source)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to load file named $uniqueKey")
            null
        }
    }
}
