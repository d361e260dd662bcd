package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;

/**
 * Read-only view of the settings in ShakeSettings and its report configuration, read afresh on
 * every call so that a changed setting applies at once.
 */
public class FeatureFlags {

    /** The SDK is started and not switched off. */
    public boolean isShakeEnabled() {
        return ShakeSettings.isEnabled();
    }

    public boolean isEnabled() {
        return isShakeEnabled();
    }

    /** The app is archived by the backend: nothing is sent. */
    public boolean isDisabled() {
        return ShakeSettings.isArchived();
    }

    public boolean isShakeInvokingEnabled() {
        return ShakeSettings.getReportConfiguration().isInvokeShakeOnShakeDeviceEvent();
    }

    public boolean isBubbleEnabled() {
        return ShakeSettings.getReportConfiguration().isShowFloatingReportButton();
    }

    public boolean isEdgeSwipeEnabled() {
        return ShakeSettings.getReportConfiguration().isInvokeShakeOnRightEdgePan();
    }

    public boolean shouldShowCrashDialog() {
        return ShakeSettings.getReportConfiguration().isShowCrashDialog();
    }

    public ShakeScreen getDefaultScreen() {
        return ShakeSettings.getReportConfiguration().getDefaultScreen();
    }

    public ShakeScreen getCurrentScreen() {
        return getDefaultScreen();
    }

    public boolean isScreenRecordingEnabled() {
        return ShakeSettings.isScreenRecordingEnabled();
    }

    public boolean isRecordingEnabled() {
        return isScreenRecordingEnabled();
    }

    public boolean isVideoEnabled() {
        return isScreenRecordingEnabled();
    }

    public boolean isScreenshotEnabled() {
        return ShakeSettings.isScreenshotOnly();
    }

    /** A screen recording is running now. */
    public boolean isRecordingActive() {
        ScreenRecordingManager recording = ShakeServices.getRecordingSession();
        return recording != null && recording.isRecording();
    }

    public boolean isTicketsEnabled() {
        return ShakeSettings.isReportingEnabled();
    }

    public boolean isChatEnabled() {
        return ShakeSettings.isChatEnabled();
    }

    public boolean isConsoleLogsEnabled() {
        return ShakeSettings.isConsoleLogEnabled();
    }
}
