/*
 * Abstracts storing and loading typed objects under a string key.
 */
package com.wm.featureflag.data

interface ObjectPersistence {
    fun <T> loadObject(uniqueKey: String, type: Class<T>): T?

    fun <T : Any> saveObject(uniqueKey: String, data: T, type: Class<T>)
}
