package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;

/**
 * Read-only view of the settings in ChatScreenState and its report configuration, read afresh on
 * every call so that a changed setting applies at once.
 */
public class FeatureFlags {

    /** The SDK is started and not switched off. */
    public boolean isShakeEnabled() {
        return ChatScreenState.isEnabled();
    }

    public boolean isEnabled() {
        return isShakeEnabled();
    }

    /** The app is archived by the backend: nothing is sent. */
    public boolean isDisabled() {
        return ChatScreenState.isArchived();
    }

    public boolean isShakeInvokingEnabled() {
        return ChatScreenState.getReportConfiguration().isInvokeShakeOnShakeDeviceEvent();
    }

    public boolean isBubbleEnabled() {
        return ChatScreenState.getReportConfiguration().isShowFloatingReportButton();
    }

    public boolean isEdgeSwipeEnabled() {
        return ChatScreenState.getReportConfiguration().isInvokeShakeOnRightEdgePan();
    }

    public boolean shouldShowCrashDialog() {
        return ChatScreenState.getReportConfiguration().isShowCrashDialog();
    }

    public ShakeScreen getDefaultScreen() {
        return ChatScreenState.getReportConfiguration().getDefaultScreen();
    }

    public ShakeScreen getCurrentScreen() {
        return getDefaultScreen();
    }

    public boolean isScreenRecordingEnabled() {
        return ChatScreenState.isScreenRecordingEnabled();
    }

    public boolean isRecordingEnabled() {
        return isScreenRecordingEnabled();
    }

    public boolean isVideoEnabled() {
        return isScreenRecordingEnabled();
    }

    public boolean isScreenshotEnabled() {
        return ChatScreenState.isScreenshotOnly();
    }

    /** A screen recording is running now. */
    public boolean isRecordingActive() {
        ScreenRecordingManager recording = ShakeServices.getRecordingSession();
        return recording != null && recording.isRecording();
    }

    public boolean isTicketsEnabled() {
        return ChatScreenState.isReportingEnabled();
    }

    public boolean isChatEnabled() {
        return ChatScreenState.isChatEnabled();
    }

    public boolean isConsoleLogsEnabled() {
        return ChatScreenState.isConsoleLogEnabled();
    }
}
