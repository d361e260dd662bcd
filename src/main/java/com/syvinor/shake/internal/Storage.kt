/*
 * Picks the PrefsStore call by the runtime type of the default when reading, and by the type of
 * the value when saving.
 */
package com.syvinor.shake.internal

import android.content.Context
import com.syvinor.shake.internal.utils.PrefsStore

/** One value kept in the SDK's settings under key; get gives default until something is saved. */
internal class Storage<T>(private val context: Context, private val key: String, private val default: T) {

    /**
     * Boolean and Long come from PrefsStore getters that receive no default; any other type is
     * read as a string, with default used when that string is null.
     */
    @Suppress("UNCHECKED_CAST")
    fun get(): T = when (default) {
        is Boolean -> PrefsStore.getBoolean(context, key) as T
        is Long -> PrefsStore.getLong(context, key) as T
        else -> (PrefsStore.getString(context, key) ?: default) as T
    }

    fun save(value: T) = when (value) {
        is Boolean -> PrefsStore.putBoolean(context, key, value)
        is Long -> PrefsStore.putLong(context, key, value)
        else -> PrefsStore.putString(context, key, value?.toString())
    }

    fun set(value: T) = save(value)

    fun clear() = save(default)
}
