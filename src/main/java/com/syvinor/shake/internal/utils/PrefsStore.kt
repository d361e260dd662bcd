/*
 * Reads and writes single values in one private SharedPreferences file, which is looked up by name
 * on each call. Writes use apply, so they return before reaching disk, yet later reads in the same
 * process already see them.
 */
package com.syvinor.shake.internal.utils

import android.content.Context

/** The SDK's settings, kept in the app's SharedPreferences file "shake_prefs". */
object PrefsStore {
    private fun prefs(context: Context) = context.getSharedPreferences("shake_prefs", Context.MODE_PRIVATE)

    @JvmStatic fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)
    @JvmStatic fun putString(context: Context, key: String, value: String?) = prefs(context).edit().putString(key, value).apply()
    @JvmStatic fun getInt(context: Context, key: String, default: Int): Int = prefs(context).getInt(key, default)
    @JvmStatic fun putInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()
    /**
     * Missing keys read as 0 here and false for booleans, and strings read as null. Only getInt
     * takes the caller's default.
     */
    @JvmStatic fun getLong(context: Context, key: String): Long = prefs(context).getLong(key, 0L)
    @JvmStatic fun putLong(context: Context, key: String, value: Long) = prefs(context).edit().putLong(key, value).apply()
    @JvmStatic fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)
    @JvmStatic fun putBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()
    /**
     * Alias of putBoolean, so both names write the same key the same way.
     */
    @JvmStatic fun setBoolean(context: Context, key: String, value: Boolean) = putBoolean(context, key, value)
}
