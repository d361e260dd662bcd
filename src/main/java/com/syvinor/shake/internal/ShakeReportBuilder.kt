package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeReportData

/** The report data an app gives when it gives none: no attached files. */
internal fun createDefaultReportData() = ShakeReportData { emptyList() }

/** Builds a new report of the set type, with the app's attached files and the activity history now. */
internal class ShakeReportBuilder(private val activityHistoryBuilder: ActivityHistoryBuilder) {
    private var data: ShakeReportData = createDefaultReportData()
    private var type: ReportType = ReportType.MANUAL

    fun setShakeReportData(data: ShakeReportData) = apply { this.data = data }

    fun setReportType(type: ReportType) = apply { this.type = type }

    fun build(): ShakeReport = ShakeReport().apply {
        reportType = type
        localFiles.addAll(data.attachedFiles())
        activityHistory = activityHistoryBuilder.buildActivityHistory()
    }
}
