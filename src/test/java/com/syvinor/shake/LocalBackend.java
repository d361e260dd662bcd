package com.syvinor.shake;

import backend.BackendStandIn;

import com.syvinor.shake.internal.data.DataModule;

/**
 * One backend stand-in on this machine for the tests of a sandbox. The SDK reads the address when
 * its API client is first built, so a test class that starts the SDK earlier in the sandbox decides.
 */
public final class LocalBackend {

    private static BackendStandIn backend;

    private LocalBackend() {
    }

    public static synchronized BackendStandIn pointSdkAtIt() {
        if (backend == null) {
            backend = new BackendStandIn("example-client-id", "example-client-secret").start();
            DataModule.setApiUrl(backend.getUrl());
        }
        return backend;
    }
}
