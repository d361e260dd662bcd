/*
 * Turns a ShakeReport into rows that pair a string resource with a text value. formatMetadata
 * combines the report's timestamp, the user's id and facts from DeviceInfo, while formatCrash
 * gives the report's title and timestamp.
 */
package com.syvinor.shake.internal

import android.content.Context
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo
import com.syvinor.shake.internal.utils.DateUtils

/** The rows of the inspect screen's details: the report's metadata, and the crash of a crash report. */
class ReportTextFormatter(private val context: Context) {

    /**
     * Returns eight rows in this order; a null user shows "/" in place of the user id.
     */
    fun formatMetadata(report: ShakeReport, user: User?): ArrayList<DetailRow> {
        // DeviceInfo is built from the context on each call instead of being read from the report.
        val device = DeviceInfo(context)
        return arrayListOf(
            DetailRow(R.string.shake_sdk_inspect_ticket_metadata_time, DateUtils.formatTimestamp(report.issueReportedTime)),
            DetailRow(R.string.shake_sdk_inspect_ticket_metadata_user, user?.userId ?: "/"),
            DetailRow(R.string.shake_sdk_inspect_ticket_metadata_app, device.packageName),
            DetailRow(R.string.shake_sdk_inspect_ticket_metadata_device, device.device),
            DetailRow(R.string.shake_sdk_inspect_ticket_metadata_os, device.oSVersion),
            DetailRow(R.string.shake_sdk_inspect_ticket_metadata_locale, device.locale),
            DetailRow(R.string.shake_sdk_inspect_ticket_metadata_screen, "${device.screenWidth} x ${device.screenHeight}"),
            DetailRow(R.string.shake_sdk_inspect_ticket_metadata_network, device.networkType),
        )
    }

    /**
     * Two rows: the crash text, taken from the report title, and when it was reported.
     */
    fun formatCrash(report: ShakeReport): ArrayList<DetailRow> = arrayListOf(
        DetailRow(R.string.shake_sdk_activity_history_detail_crash, report.title),
        DetailRow(R.string.shake_sdk_activity_history_screen_timestamp, DateUtils.formatTimestamp(report.issueReportedTime)),
    )
}
