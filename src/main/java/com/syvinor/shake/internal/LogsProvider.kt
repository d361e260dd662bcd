package com.syvinor.shake.internal

import android.content.Context

/** The app's log lines as logcat holds them now ("" when logcat can't be read). */
internal object LogsProvider {
    @JvmStatic
    fun getLogs(context: Context): String = try {
        Runtime.getRuntime().exec(arrayOf("logcat", "-d", "--pid=${android.os.Process.myPid()}"))
            .inputStream.bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        ""
    }
}
