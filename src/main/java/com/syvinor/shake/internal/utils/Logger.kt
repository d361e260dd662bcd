/*
 * Thin wrappers over android.util.Log: d, debug and log write at debug level, and warn and warning
 * write at warn level, so each pair differs only in name.
 */
package com.syvinor.shake.internal.utils

import android.util.Log

/** The SDK's log: every line goes to logcat under the tag "Shake". */
object Logger {
    private const val TAG = "Shake"

    @JvmStatic fun d(message: String) { Log.d(TAG, message) }
    @JvmStatic fun debug(message: String) { Log.d(TAG, message) }
    @JvmStatic @JvmOverloads fun log(message: String, throwable: Throwable? = null) { Log.d(TAG, message, throwable) }
    @JvmStatic fun info(message: String) { Log.i(TAG, message) }
    @JvmStatic fun warn(message: String) { Log.w(TAG, message) }
    @JvmStatic fun warning(message: String) { Log.w(TAG, message) }
    @JvmStatic @JvmOverloads fun error(message: String, throwable: Throwable? = null) { Log.e(TAG, message, throwable) }
}
