package com.syvinor.shake

import com.syvinor.shake.form.ShakeForm
import com.syvinor.shake.internal.ShakeSettings

/**
 * What a report carries and how Shake is invoked. The invoking settings are read through
 * FeatureFlags each time they matter; a change of the shake, its threshold or the floating button
 * applies at once to the detector and the button.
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
        set(value) {
            field = value
            ShakeSettings.getGlobalReportConfiguration().onGlobalConfigurationChanged()
        }
    /** Force threshold of a shake, 1 (lightest) to 1000 (strongest). */
    var shakeThreshold = 600
        set(value) {
            field = value
            ShakeSettings.getGlobalReportConfiguration().onShakeThresholdConfigurationChanged(value)
        }
    var isShowFloatingReportButton = false
        set(value) {
            field = value
            ShakeSettings.getGlobalReportConfiguration().onGlobalConfigurationChanged()
        }
    /** The floating button's record control, and a shake or [Shake.show] that takes the running recording. */
    var isScreenRecordingEnabled
        get() = ShakeSettings.isScreenRecordingEnabled()
        set(value) {
            ShakeSettings.setScreenRecordingEnabled(value)
            ShakeSettings.getGlobalReportConfiguration().onGlobalConfigurationChanged()
        }
    /** Starts (or stops) a recording of the screen that a crash report carries. */
    var isVideoAutoRecording
        get() = ShakeSettings.isVideoAutoRecording()
        set(value) {
            ShakeSettings.setVideoAutoRecording(value)
            ShakeSettings.getGlobalReportConfiguration().onScreenRecordingConfigurationChanged()
        }
    /** A fling from the right screen edge opens Shake on [defaultScreen]. */
    var isInvokeShakeOnRightEdgePan = false
    var isShowCrashDialog = true
    var defaultScreen = ShakeScreen.NEW
}
