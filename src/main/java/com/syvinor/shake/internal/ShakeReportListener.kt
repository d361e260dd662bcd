package com.syvinor.shake.internal

/** Hears how a report upload ended: onSuccess with the ticket id the server gave ("" when none). */
interface ShakeReportListener {
    fun onSuccess(ticketId: String)

    fun onFailure()
}
