package com.syvinor.shake

/**
 * Receives the changes of the global configuration; [shakeOpenListener] is told when Shake opens.
 */
abstract class ShakeGlobalReportConfiguration {
    var shakeOpenListener: ShakeOpenListener? = null

    abstract fun onGlobalConfigurationChanged()

    abstract fun onScreenRecordingConfigurationChanged()

    abstract fun onShakeThresholdConfigurationChanged(shakeSensitivity: Int)
}
