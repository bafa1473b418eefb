/*
 * Defines string settings storage where missing keys read as null.
 */
package com.wm.featureflag.data

interface SettingsRepository {
    fun saveString(key: String, value: String)
    fun getString(key: String): String?
}
