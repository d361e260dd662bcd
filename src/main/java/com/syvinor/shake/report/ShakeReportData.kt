package com.syvinor.shake.report

/** Supplies the files a report carries. */
fun interface ShakeReportData {
    fun attachedFiles(): List<ShakeFile>
}
