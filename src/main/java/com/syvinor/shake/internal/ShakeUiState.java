/*
 * Groups four independent boolean flags for the shake UI, each in its own state flow that starts
 * as false. The getters return the mutable flows themselves, so any holder can both collect and
 * set a flag, and all callers share the same instances.
 */
package com.syvinor.shake.internal;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ShakeUiState {
    private final MutableStateFlow<Boolean> recording;
    private final MutableStateFlow<Boolean> sending;
    private final MutableStateFlow<Boolean> visible;
    private final MutableStateFlow<Boolean> loading;

    public ShakeUiState() {
        Boolean initial = Boolean.FALSE;
        recording = StateFlowKt.MutableStateFlow(initial);
        sending = StateFlowKt.MutableStateFlow(initial);
        visible = StateFlowKt.MutableStateFlow(initial);
        loading = StateFlowKt.MutableStateFlow(initial);
    }

    public final MutableStateFlow<Boolean> getSending() {
        return sending;
    }

    public final MutableStateFlow<Boolean> getVisible() {
        return visible;
    }

    public final MutableStateFlow<Boolean> getRecording() {
        return recording;
    }

    public final MutableStateFlow<Boolean> getLoading() {
        return loading;
    }
}
