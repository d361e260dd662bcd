package com.syvinor.shake.internal

/** Told after each upload attempt, so the list of reports still waiting on disk is read again. */
interface ReportQueue {
    fun update()
}
