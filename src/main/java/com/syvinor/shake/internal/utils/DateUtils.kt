package com.syvinor.shake.internal.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Times as the backend writes them: ISO 8601 in UTC with milliseconds. */
object DateUtils {
    private const val ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    private fun iso() = SimpleDateFormat(ISO, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @JvmStatic fun now(): String = format(System.currentTimeMillis())

    @JvmStatic fun format(time: Long): String = iso().format(Date(time))

    /** Epoch milliseconds of an ISO time, or 0 when it can't be read. */
    @JvmStatic fun parse(time: String?): Long =
        try { iso().parse(time ?: "")?.time ?: 0L } catch (e: Exception) { 0L }

    /** An ISO time as the screens show it, in the device's zone. */
    @JvmStatic fun formatTimestamp(time: String?): String {
        val millis = parse(time)
        return if (millis == 0L) time.orEmpty() else SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(Date(millis))
    }

    @JvmStatic fun formatTime(time: String?): String {
        val millis = parse(time)
        return if (millis == 0L) time.orEmpty() else SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))
    }

    @JvmStatic fun fileTimestamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
}
