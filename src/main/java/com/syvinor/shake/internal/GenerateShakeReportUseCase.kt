/*
 * Collects a report without a screenshot or recording, then stores its video path, screenshot path
 * and report in the shared invocation data for later steps.
 */
package com.syvinor.shake.internal

internal class GenerateShakeReportUseCase(
    private val shakeReportGenerator: ShakeReportCollector,
    private val invocationData: ShakeInvocationData,
) :
    SuspendUseCase<Unit, Unit>() {
    override suspend fun execute(params: Unit?) {
        shakeReportGenerator.collect(screenshot = false, recording = false).run {
            invocationData.videoPath = this.videoPath
            invocationData.screenshotPath = this.screenshotPath
            invocationData.shakeReport = this.shakeReport
        }
    }
}
