package com.syvinor.shake

import com.syvinor.shake.form.ShakeForm

/**
 * What a report carries and how Shake is invoked. The invoking settings are read through
 * FeatureFlags each time they matter.
 */
class ShakeReportConfiguration {
    /** The new-ticket form. */
    var shakeForm: ShakeForm = ShakeForm.default()
    var screenshot = true
    var video = true
    var blackBoxData = true
    var activityHistoryData = true
    var showReportSentMessage = true
    var shakeSubmitListener: ShakeSubmitListener? = null

    /** Shaking the device opens Shake on [defaultScreen]. */
    var isInvokeShakeOnShakeDeviceEvent = true
    /** Force threshold of a shake, 1 (lightest) to 1000 (strongest). */
    var shakeThreshold = 600
    var isShowFloatingReportButton = false
    /** A fling from the right screen edge opens Shake on [defaultScreen]. */
    var isInvokeShakeOnRightEdgePan = false
    var isShowCrashDialog = true
    var defaultScreen = ShakeScreen.NEW
}
