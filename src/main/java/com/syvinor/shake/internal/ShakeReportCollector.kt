/*
 * Gathers a report, a screenshot path and a screen recording path for one invocation and packs
 * them into ShakeInvocationData. collect starts the three jobs concurrently on the IO dispatcher.
 * Each part that is switched off becomes null, and the result waits for every part that is
 * switched on.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.shake.recording.RecordingListener
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeReportData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ShakeReportCollector(
    private val activityHolder: CurrentActivityHolder,
    private val screenshotCapture: ScreenshotCapture,
    private val screenRecordingManager: ScreenRecordingManager,
    private val shakeReportBuilder: ShakeReportBuilder
) {
    suspend fun collect(
        screenshot: Boolean = true,
        recording: Boolean = true,
        report: Boolean = true,
        data: ShakeReportData = createDefaultReportData(),
        type: ReportType = ReportType.MANUAL
    ): ShakeInvocationData = withContext(Dispatchers.IO) {
        // This job suspends until the listener reports a finished recording, so when recording is
        // true collect does not return before then.
        val screenRecordingPathDeferred = async { if (recording) awaitRecording() else null }
        val screenshotPathDeferred = async { if (screenshot) takeScreenshot() else null }
        val shakeReportDeferred = async { if (report) buildReport(data, type) else null }

        ShakeInvocationData(
            shakeReportDeferred.await(),
            screenshotPathDeferred.await(),
            screenRecordingPathDeferred.await(),
            false
        )
    }

    private suspend fun awaitRecording() = suspendCoroutine { cont ->
        screenRecordingManager.requestRecording(object : RecordingListener {
            override fun onRecordingFinished(recordingPath: String) {
                cont.resume(recordingPath)
            }
        })
    }

    private fun takeScreenshot(): String {
        // If there is no activity reference, or the reference has been cleared, null is passed to
        // the capture.
        return screenshotCapture.takeScreenshot(activityHolder.activityRef?.get())
    }

    private fun buildReport(data: ShakeReportData, type: ReportType): ShakeReport {
        // The data is set before the type, and build assembles the ShakeReport from both.
        return shakeReportBuilder.setShakeReportData(data).setReportType(type).build()
    }
}
