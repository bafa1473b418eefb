/*
 * Contract for saving and reading string, boolean and int settings by key; implementations choose
 * what absent keys return.
 */
package com.pelmera.psm.utility.data

interface SettingsRepository {
    fun saveString(key: String, value: String)
    fun saveBoolean(key: String, value: Boolean)
    fun saveInt(key: String, value: Int)

    fun getString(key: String): String?
    fun getBoolean(key: String): Boolean
    fun getInt(key: String): Int
}
