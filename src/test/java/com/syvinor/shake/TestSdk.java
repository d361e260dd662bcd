package com.syvinor.shake;

import backend.BackendStandIn;

import com.syvinor.shake.internal.ChatScreenState;
import com.syvinor.shake.internal.data.DataModule;

/**
 * What the SDK's tests share in a sandbox: one backend stand-in on this machine (the SDK reads its
 * address when its API client is first built, so the first test class to start the SDK decides),
 * and settings back at their defaults, as the settings live as long as the process.
 */
final class TestSdk {

    private static BackendStandIn backend;

    private TestSdk() {
    }

    static synchronized BackendStandIn pointAtLocalBackend() {
        if (backend == null) {
            backend = new BackendStandIn("example-client-id", "example-client-secret").start();
            DataModule.setApiUrl(backend.getUrl());
        }
        return backend;
    }

    static void defaultSettings() {
        ChatScreenState.setReportConfiguration(new ShakeReportConfiguration());
        ChatScreenState.setScreenRecordingEnabled(false);
    }
}
