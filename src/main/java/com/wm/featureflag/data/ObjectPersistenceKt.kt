/*
 * Lets Kotlin callers load by key, inferring the Class from a reified type.
 */
@file:JvmName("ObjectPersistenceKt")

package com.wm.featureflag.data

inline fun <reified T> ObjectPersistence.loadObject(uniqueKey: String): T? {
    return this.loadObject(uniqueKey, T::class.java)
}
