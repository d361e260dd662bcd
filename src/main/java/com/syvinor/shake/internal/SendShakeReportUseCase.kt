/*
 * Turns the callback-based report manager into a suspend call. execute suspends until the listener
 * resumes it, with the ticket id on success or an exception on failure.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class SendShakeReportUseCase(private val shakeReportManager: ShakeReportManager) :
    SuspendUseCase<SendShakeReportUseCase.Params, String>() {

    data class Params(val shakeReport: ShakeReport)

    override suspend fun execute(params: Params?): String {
        if (params == null) throw Exception("Params not provided")
        return suspendCoroutine { cont ->
            shakeReportManager.sendReport(params.shakeReport, ReportSubmitCallback(cont))
        }
    }

    /**
     * Must be resumed only once; a second onSuccess or onFailure on the same continuation throws
     * IllegalStateException.
     */
    class ReportSubmitCallback(val cont: Continuation<String>) : ShakeReportListener {
        override fun onSuccess(ticketId: String) {
            cont.resume(ticketId)
        }

        override fun onFailure() {
            cont.resumeWithException(Exception("Failed to send shake report"))
        }
    }
}
