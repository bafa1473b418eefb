/*
 * Keeps string settings in one private SharedPreferences file, reading null for absent keys.
 */
package com.wm.featureflag.data

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsSettingsRepository(private val context: Context) : SettingsRepository {
    override fun saveString(key: String, value: String) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getString sees the value.
        getSharedPreferencesEditor().putString(key, value).apply()
    }

    override fun getString(key: String): String? {
        return getSharedPreferences().getString(key, null)
    }

    private fun getSharedPreferences(): SharedPreferences {
        // Looked up on every call; Android returns the same cached instance for this name.
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
    }

    private fun getSharedPreferencesEditor(): SharedPreferences.Editor {
        return getSharedPreferences().edit()
    }

    companion object {
        const val PREFS_FILE_NAME = "WM.FeatureFlagging"
    }
}
