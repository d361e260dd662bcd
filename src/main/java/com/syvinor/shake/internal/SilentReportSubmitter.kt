/*
 * Sends a report in the background with no user interaction when a configuration is given and the
 * feature flags allow it. Calls are queued on an IO scope and serialised by a mutex, so one report
 * is built and uploaded at a time. Each run collects screenshot and video data with the merged
 * attached files and then stops screen recording if it is enabled. It applies the configuration to
 * the collected report and waits on a listener-based upload turned into a suspending call. On
 * success it may show a toast on the main thread, and on failure it only logs.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.ShakeReportConfiguration
import com.syvinor.shake.internal.domain.models.CustomField
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeFile
import com.syvinor.shake.report.ShakeReportData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class SilentReportSubmitter(
    private val activityHolder: CurrentActivityHolder,
    private val featureFlagProvider: FeatureFlags,
    private val reportManager: ShakeReportManager,
    private val reportSentToast: ReportSentToast,
    private val shakeReportGenerator: ShakeReportCollector,
    private val screenRecordingManager: ScreenRecordingManager,
) {
    private val scope = CoroutineScope(Dispatchers.IO)
    private val reportSendMutex = Mutex()

    fun sendSilentReport(
        title: String?,
        sentData: ShakeReportData?,
        reportDescriptionData: ShakeReportData?,
        configuration: ShakeReportConfiguration?,
    ) {
        // Both flag checks must pass. A null configuration also stops the call here, which is why
        // the coroutine below can read it without null checks.
        if (configuration == null || featureFlagProvider.isDisabled() || !featureFlagProvider.isEnabled()) {
            return
        }
        scope.launch {
            // The lock spans collection, upload and toast, so a second call waits until the first
            // report has fully finished.
            reportSendMutex.withLock {

                val mergedDataBuilder = mergeAttachedFiles(reportDescriptionData, sentData)
                val sendingData = shakeReportGenerator.collect(
                    configuration.screenshot,
                    configuration.video,
                    true,
                    mergedDataBuilder,
                    ReportType.AUTOMATIC
                )

                if (featureFlagProvider.isRecordingEnabled()) {
                    screenRecordingManager.stop()
                }

                val shakeReport = sendingData.shakeReport
                val localScreenshot = sendingData.screenshotPath
                val localVideo = sendingData.videoPath

                // Returning from the withLock block releases the mutex, so nothing is uploaded and
                // the next queued report can run.
                if (shakeReport == null) {
                    return@withLock
                }

                // This replaces any custom fields the collector set with a single title field. A
                // null title is sent as an empty string.
                shakeReport.customFields = listOf(CustomField("title", "Title", title ?: ""))

                if (configuration.screenshot) {
                    shakeReport.localScreenshot = localScreenshot
                }

                if (configuration.video) {
                    shakeReport.localVideo = localVideo
                }

                // Black-box and activity-history data are collected anyway and dropped here unless
                // the configuration asks for them.
                if (!configuration.blackBoxData) {
                    shakeReport.blackBox = null
                }

                if (!configuration.activityHistoryData) {
                    shakeReport.activityHistory = null
                }

                val success = uploadReportAsync(shakeReport)
                if (success) {
                    if (configuration.showReportSentMessage) {
                        // The toast shows only while an activity is still referenced. It is
                        // switched to the main thread because it is UI work.
                        activityHolder.activityRef?.get()?.let {
                            withContext(Dispatchers.Main) {
                                reportSentToast.show(it)
                            }
                        }
                    }
                } else {
                    Logger.log("Failed uploading silent report")
                }
            }
        }
    }

    /**
     * Turns the upload listener into the suspended call's Boolean result. A continuation from
     * suspendCoroutine throws IllegalStateException if resumed twice, so only one callback may
     * fire, once.
     */
    private class ReportUploadCallback(private val continuation: Continuation<Boolean>) :
        ShakeReportListener {

        override fun onSuccess(ticketId: String) {
            continuation.resume(true)
        }

        override fun onFailure() {
            continuation.resume(false)
        }
    }

    /**
     * The first argument's files come before the second's. A null argument or a null file list
     * adds nothing, so two nulls give data with an empty list.
     */
    private fun mergeAttachedFiles(sentData: ShakeReportData?, reportDescriptionData: ShakeReportData?): ShakeReportData {
        val reportFiles = reportDescriptionData?.attachedFiles()
        val sentFiles = sentData?.attachedFiles()

        val finalAttachedFiles = mutableListOf<ShakeFile>()
        if (sentFiles != null) {
            finalAttachedFiles.addAll(sentFiles)
        }
        if (reportFiles != null) {
            finalAttachedFiles.addAll(reportFiles)
        }
        return ShakeReportData { finalAttachedFiles }
    }


    private suspend fun uploadReportAsync(shakeReport: ShakeReport): Boolean {
        // This suspends until the report manager calls back through ReportUploadCallback.
        return suspendCoroutine { continuation ->
            reportManager.sendReport(shakeReport, ReportUploadCallback(continuation))
        }
    }
}
