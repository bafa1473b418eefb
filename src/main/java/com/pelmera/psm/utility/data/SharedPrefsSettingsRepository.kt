/*
 * Stores settings in Android's private SharedPreferences file named by preferenceName and fetches
 * that file again on every call. Writes go through an editor with apply, so they reach memory at
 * once and disk later.
 */
package com.pelmera.psm.utility.data

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsSettingsRepository(private val context: Context) : SettingsRepository {

    companion object {
        private const val preferenceName = "psmSdk"
    }

    override fun saveString(key: String, value: String) {
        getSharedPreferencesEditor().putString(key, value).apply()
    }

    override fun saveBoolean(key: String, value: Boolean) {
        getSharedPreferencesEditor().putBoolean(key, value).apply()
    }

    override fun saveInt(key: String, value: Int) {
        getSharedPreferencesEditor().putInt(key, value).apply()
    }

    override fun getString(key: String): String? {
        return getSharedPreferences().getString(key, null)
    }

    /**
     * Absent keys read as null, false or 0, so a stored false or 0 cannot be told apart from a
     * missing key.
     */
    override fun getBoolean(key: String): Boolean {
        return getSharedPreferences().getBoolean(key, false)
    }

    override fun getInt(key: String): Int {
        return getSharedPreferences().getInt(key, 0)
    }

    /**
     * Android caches preferences per name within a process, so repeated lookups share one
     * instance.
     */
    private fun getSharedPreferences(): SharedPreferences {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    }

    private fun getSharedPreferencesEditor(): SharedPreferences.Editor {
        return getSharedPreferences().edit()
    }
}
