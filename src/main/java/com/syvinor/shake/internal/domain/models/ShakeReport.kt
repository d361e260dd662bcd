/*
 * Gathers what one report carries: when and how it was reported, form fields, tags, chat text,
 * uploaded screenshot, video and file urls, the activity history and a free-form black box. The
 * title is derived from the custom field of type "title", and isCrashReport from the report type.
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.syvinor.shake.internal.utils.DateUtils
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeFile
import java.io.Serializable

/**
 * A bug report. The @Expose fields are its JSON; the local paths and files are kept on disk with
 * the queued report (Java serialization) until they are uploaded.
 */
class ShakeReport : Serializable {
    @Expose @SerializedName("issue_reported_time") var issueReportedTime: String = DateUtils.now()
    @Expose @SerializedName("report_type") var reportType: ReportType? = ReportType.MANUAL
    @Expose @SerializedName("custom_fields") var customFields: List<CustomField>? = null
    @Expose val tags: MutableList<String> = mutableListOf()
    @Expose @SerializedName("chat_message") var chatMessage: String? = null
    @Expose @SerializedName("user_reported") var userReported: Boolean = false
    @Expose @SerializedName("screenshot_url") var remoteScreenshot: String? = null
    @Expose @SerializedName("video_url") var remoteVideo: String? = null
    /**
     * tags and remoteFiles are vals holding mutable lists: callers add to them rather than replace
     * them.
     */
    @Expose @SerializedName("files") val remoteFiles: MutableList<RemoteShakeFile> = mutableListOf()
    @Expose @SerializedName("activity_history") var activityHistory: ActivityHistory? = null
    /**
     * Typed Any?, so Java serialization of the report needs whatever it holds to be Serializable.
     */
    @Expose @SerializedName("black_box") var blackBox: Any? = null
    var localScreenshot: String? = null
    var localVideo: String? = null
    val localFiles: MutableList<ShakeFile> = mutableListOf()

    /**
     * The first field of type "title" wins. Example: fields [email, title "Crash on login"] give
     * "Crash on login"; null customFields or no title field give null.
     */
    val title: String? get() = customFields?.firstOrNull { it.type == "title" }?.value

    val isCrashReport: Boolean get() = reportType == ReportType.CRASH

    /**
     * Only type, title and tags are shown, not file paths or history.
     */
    override fun toString(): String = "ShakeReport(type=$reportType, title=$title, tags=$tags)"
}
