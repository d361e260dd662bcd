package com.syvinor.shake.internal

import com.syvinor.shake.internal.utils.DateUtils
import java.util.concurrent.TimeUnit

/** How long ago a time was, in the largest whole unit: "5m", "2h", "3d"; "now" under a minute. */
internal class TimeCalculator {
    fun calculate(time: String?): TimeWindow {
        val then = DateUtils.parse(time)
        if (then == 0L) return TimeWindow()
        val minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - then)
        return when {
            minutes < 1 -> TimeWindow(0, "now")
            minutes < 60 -> TimeWindow(minutes.toInt(), "m")
            minutes < 60 * 24 -> TimeWindow((minutes / 60).toInt(), "h")
            else -> TimeWindow((minutes / (60 * 24)).toInt(), "d")
        }
    }
}
