/*
 * A mutable holder for a report, screenshot and video paths, and a message flag; clear() puts
 * every field back to its constructor default.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport

data class ShakeInvocationData(
    var shakeReport: ShakeReport? = null,
    var screenshotPath: String? = null,
    var videoPath: String? = null,
    var isShowMessage: Boolean = false,
) {

    fun clear() {
        shakeReport = null
        screenshotPath = null
        videoPath = null
        isShowMessage = false
    }
}
