package com.syvinor.shake.internal.utils

import android.content.Context
import android.content.pm.PackageManager

/** Reads the app's <meta-data> entries of the manifest's <application>. */
object MetadataReader {
    /** The int (a resource id) under key, or null when the app sets none. */
    @JvmStatic
    fun readInt(context: Context, key: String): Int? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val metaData = info.metaData ?: return null
        return if (metaData.containsKey(key)) metaData.getInt(key) else null
    }
}
