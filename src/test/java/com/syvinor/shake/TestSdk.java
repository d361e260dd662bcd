package com.syvinor.shake;

import com.syvinor.shake.internal.ChatScreenState;

/**
 * The SDK's settings live as long as the process, so the tests that change them put them back to
 * their defaults first.
 */
final class TestSdk {

    private TestSdk() {
    }

    static void defaultSettings() {
        ChatScreenState.setReportConfiguration(new ShakeReportConfiguration());
        ChatScreenState.setScreenRecordingEnabled(false);
    }
}
