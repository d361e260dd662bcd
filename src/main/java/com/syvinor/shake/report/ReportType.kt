package com.syvinor.shake.report

/** Why a report was made: by the user, silently by the app, or after a crash. */
enum class ReportType {
    MANUAL,
    AUTOMATIC,
    CRASH;

    companion object {
        @JvmStatic
        fun isFeedbackReport(type: ReportType) = type != CRASH

        @JvmStatic
        fun isCrashReport(type: ReportType) = type == CRASH
    }
}
