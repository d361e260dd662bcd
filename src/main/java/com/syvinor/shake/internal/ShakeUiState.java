package com.syvinor.shake.internal;

/**
 * Four independent flags, all starting as false.
 */
public final class ShakeUiState {
    private final ri.h_2 recording;
    private final ri.h_2 sending;
    private final ri.h_2 visible;
    private final ri.h_2 loading;

    public ShakeUiState() {
        Boolean initial = Boolean.FALSE;
        recording = ri.m_2.a(initial);
        sending = ri.m_2.a(initial);
        visible = ri.m_2.a(initial);
        loading = ri.m_2.a(initial);
    }

    public final ri.h_2 getSending() {
        return sending;
    }

    public final ri.h_2 getVisible() {
        return visible;
    }

    public final ri.h_2 getRecording() {
        return recording;
    }

    public final ri.h_2 getLoading() {
        return loading;
    }
}
