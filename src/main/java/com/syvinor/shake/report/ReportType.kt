package com.syvinor.shake.report

/** What made a report: the user (MANUAL), the app's silent call (AUTOMATIC) or a crash. */
enum class ReportType {
    MANUAL, AUTOMATIC, CRASH;

    companion object {
        @JvmStatic
        fun isFeedbackReport(type: ReportType?): Boolean = type == MANUAL || type == AUTOMATIC

        @JvmStatic
        fun isCrashReport(type: ReportType?): Boolean = type == CRASH
    }
}
